/*
 * JSP tag wrapper that creates a Template component and copies its id attribute onto it.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class TemplateTag extends ComponentTagSupport {

    private static final long serialVersionUID = 3364532867265254772L;

    /**
     * Kept on the tag itself, then copied to the component in populateParams.
     */
    private String id;

    @Override
    public Component getBean(ValueStack valueStack, HttpServletRequest req, HttpServletResponse res) {
        return new Template(valueStack);
    }

    @Override
    protected void populateParams() {
        super.populateParams();
        // ComponentTagSupport calls getBean before populateParams, so component already holds the
        // Template created above and the cast holds; the id is set after the base attributes.
        Template com = (Template) component;
        com.setId(id);
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }
}
