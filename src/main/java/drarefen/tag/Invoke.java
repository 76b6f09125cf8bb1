/*
 * Produces no markup; it builds a client-side call script from the invoke_js template in
 * pager_default.xml and appends it to the request attribute winaction_js. start fills placeholders
 * with the id, the method and its DesUtils-encoded form, and the action URL carrying the session
 * id. It also adds jQuery lines that copy the values of the listed factor fields, plus optional
 * target, data, key and value. Script accumulates across tags rendered on the same request.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.StringTokenizer;

import drarefen.util.DesUtils;
import drarefen.util.XMLParam;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.components.Component;

public class Invoke extends Component {

    private String id;
    private String method;
    private String mode;
    private String action;
    /**
     * Comma-separated element ids whose values are collected into the call's parameters.
     */
    private String factor;
    private String target;
    private String data;
    private String key;
    private String value;

    public Invoke(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        boolean result = super.start(writer);
        // Existing winaction_js content is read first so that this tag appends to it instead of
        // overwriting what earlier tags stored.
        Map request = (Map) ActionContext.getContext().get("request");
        String winaction_js = "";
        if (request.containsKey("winaction_js") && request.get("winaction_js") != null) {
            winaction_js = (String) request.get("winaction_js");
        }
        try {
            InputStream in = Pages.class.getClassLoader().getResourceAsStream("drarefen/theme/pager_default.xml");
            StringBuffer factors = new StringBuffer();
            // For factor "a,b", two lines are produced, each copying $('#a').val() (or b) into con
            // under that element's name attribute. The $ is written as \$ because the text is
            // later a regex replacement, where a bare $ is read as a group reference.
            if (!StringUtils.isEmpty(factor)) {
                StringTokenizer st = new StringTokenizer(factor, ",");
                while (st.hasMoreTokens()) {
                    String f = st.nextToken();
                    factors.append("con[\\$('#").append(f).append("').attr('name')] = \\$('#").append(f).append("').val();\r\n");
                }
            }
            XMLParam xpm = new XMLParam();
            xpm.createDocument(in);
            String js = xpm.getNodeValue("/root/invoke_js");
            js = js.replaceAll("%id%", id);
            js = js.replaceAll("%method%", method);
            js = js.replaceAll("%factors%", factors.toString());
            // %cmethod% receives the DesUtils.getEncString result for the method under a fixed key
            // string.
            js = js.replaceAll("%cmethod%", DesUtils.getEncString("123456", method));
            if (StringUtils.isEmpty(action)) {
                // With no action, the URL is the current action name plus "_event.action". In both
                // cases ";jsessionid=" and the HTTP session id are appended, for example
                // user_event.action;jsessionid=ABC, and getSession() creates a session if none
                // exists.
                js = js.replaceAll("%action%", ActionContext.getContext().get("com.opensymphony.xwork2.ActionContext.name") + "_event.action;jsessionid="
                        + ServletActionContext.getRequest().getSession().getId());
            } else {
                js = js.replaceAll("%action%", action + ";jsessionid=" + ServletActionContext.getRequest().getSession().getId());
            }
            // target, key and value are substituted only when non-empty, so their %...% markers
            // stay in the script otherwise; data falls back to the literal "nodata".
            if (!StringUtils.isEmpty(target)) {
                js = js.replaceAll("%target%", target);
            }
            if (!StringUtils.isEmpty(data)) {
                js = js.replaceAll("%data%", data);
            } else {
                js = js.replaceAll("%data%", "nodata");
            }
            if (!StringUtils.isEmpty(key)) {
                js = js.replaceAll("%key%", key);
            }
            if (!StringUtils.isEmpty(value)) {
                js = js.replaceAll("%value%", value);
            }

            // Only the global no-conflict switch is checked here; an enclosing WinBodyComponent's
            // mode is not consulted, unlike in Dailog and Pages.
            if (TagGlobals.isNoConflict) {
                js = js.replaceAll("\\$", "\\$j");
            }
            // CRLF separates this script from what earlier tags stored.
            winaction_js = winaction_js + "\r\n" + js;
            request.put("winaction_js", winaction_js);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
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

    /**
     * @return the mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return the action
     */
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * @return the factor
     */
    public String getFactor() {
        return factor;
    }

    /**
     * @param factor the factor to set
     */
    public void setFactor(String factor) {
        this.factor = factor;
    }

    /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }

    /**
     * @param target the target to set
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
