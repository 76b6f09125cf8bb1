/*
 * JSP tag that prints an input button whose state depends on PermissionAgent.hasPower for
 * permissionkey. With nopermission set to "hidden", a user lacking the permission gets no output.
 * Otherwise the button is rendered, and it is marked disabled when the permission is missing. The
 * label may be a %{...} expression evaluated on the current value stack, and it is HTML-escaped.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import drarefen.power.PermissionAgent;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;

public class PermissionButtonTag extends TagSupport {

    private static final long serialVersionUID = 2673208014273680484L;
    /**
     * Only "hidden" is compared in doEndTag; any other nopermission value, including "disabled" or
     * none, leads to the disabled-button behaviour.
     */
    public static final String NO_PERMISSION_HIDDEN = "hidden";
    public static final String NO_PERMISSION_DISABLED = "disabled";
    protected String permissionkey;
    protected String onclick;
    protected String name;
    protected String cssclass;
    protected String value;
    protected String nopermission;

    public void setPermissionkey(String permissionkey) {
        this.permissionkey = permissionkey;
    }

    @Override
    public int doEndTag() throws JspException {
        // The permission is queried before the empty-key test, so PermissionAgent is called even
        // when no key is set; an empty key then produces no output.
        boolean hasPermission = PermissionAgent.getInstance().hasPower(permissionkey);
        if (StringUtils.isEmpty(permissionkey)) {
            return SKIP_BODY;
        }
        // Hidden mode needs an exact, case-sensitive match of "hidden".
        if (!StringUtils.isEmpty(nopermission) &&
                StringUtils.equals(NO_PERMISSION_HIDDEN, nopermission) &&
                !hasPermission) {
            return SKIP_BODY;
        }
        try {
            JspWriter out = pageContext.getOut();
            StringBuffer html = new StringBuffer();
            html.append("<input type='button'");
            // id, name, onclick and class are copied as given into single-quoted attributes; only
            // value is escaped.
            if (!StringUtils.isEmpty(id)) {
                html.append(new StringBuilder(" id='").append(id).append("'").toString());
            }
            if (!StringUtils.isEmpty(name)) {
                html.append(new StringBuilder(" name='").append(name).append("'").toString());
            }
            if (!StringUtils.isEmpty(onclick)) {
                html.append(new StringBuilder(" onclick='").append(onclick).append("'").toString());
            }
            if (!StringUtils.isEmpty(cssclass)) {
                html.append(new StringBuilder(" class='").append(cssclass).append("'").toString());
            }
            if (!StringUtils.isEmpty(value)) {
                String actualValue = null;
                // %{expr} is reduced to expr and looked up on the ActionContext value stack as a
                // String; for example, %{label} reads the stack property label.
                if (value.startsWith("%{") && value.endsWith("}")) {
                    String expression = value.substring(2, value.length() - 1);
                    ValueStack stack = ActionContext.getContext().getValueStack();
                    actualValue = (String) stack.findValue(expression, String.class);
                } else {
                    actualValue = value;
                }
                // A null result becomes an empty string; escapeHtml4 leaves single quotes alone,
                // so they are replaced with &#39; to keep the single-quoted attribute intact.
                html.append(new StringBuilder(" value='").append(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(actualValue)).replace("'", "&#39;")).append("'").toString());
            }

            if (!hasPermission) {
                html.append(" disabled='true'");
            }
            html.append(" />");

            out.print(html);
        } catch (IOException ioe) {
            // An IOException from the JSP writer is only printed to standard output.
            System.out.println(new StringBuilder("Error generating prime: ").append(ioe).toString());
        }

        return SKIP_BODY;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCssclass(String cssclass) {
        this.cssclass = cssclass;
    }

    public void setNopermission(String nopermission) {
        this.nopermission = nopermission;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
