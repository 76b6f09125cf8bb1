/*
 * Struts UIBean for a hidden input field rendered with the "hidden" template. When it is nested
 * inside an UpdatePanel, it registers its id, lower-cased, as a child of that panel.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;

@StrutsTag(name = "hidden", tldTagClass = "drarefen.tag.HiddenTag", description = "Render a hidden input field", allowDynamicAttributes = true)
public class Hidden extends UIBean {

    public static final String TEMPLATE = "hidden";

    public Hidden(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
        super(stack, request, response);
    }

    @Override
    protected String getDefaultTemplate() {

        // Registration is a side effect of the template-name lookup, so it runs each time the
        // template is requested; a null id lower-cases to null.
        UpdatePanel up = (UpdatePanel) findAncestor(UpdatePanel.class);
        if (up != null) {
            up.setChild(StringUtils.lowerCase(id));
        }
        return TEMPLATE;
    }
}
