/*
 * Renders an empty div whose id is target and appends a paging script, from the pager_js template
 * in pager_default.xml, to the request attribute winaction_js. action and pager may be given as
 * %{...} expressions, which are first resolved against the value stack. The script's %parameter%
 * block fills con from the factor fields, the pager name, the target encrypted with AESUtil and,
 * when present, the tokenId found on the value stack.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.StringTokenizer;

import drarefen.util.AESUtil;
import drarefen.util.XMLParam;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;

public class Pages extends Component {

    private String target;
    private String pager;
    private String action;
    private String factor;

    public Pages(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        boolean result = super.start(writer);
        Map request = (Map) ActionContext.getContext().get("request");
        String winaction_js = "";
        if (request.containsKey("winaction_js") && request.get("winaction_js") != null) {
            winaction_js = (String) request.get("winaction_js");
        }
        try {
            // Only values wrapped in %{...} are evaluated, and the result replaces the field, so
            // later reads of action or pager see the resolved value. A null action or pager throws
            // here and is caught below, skipping both the div and the script.
            if (action.startsWith("%{") && action.endsWith("}")) {
                action = stripExpressionIfAltSyntax(action);
                action = (String) getStack().findValue(action, String.class);
            }
            if (pager.startsWith("%{") && pager.endsWith("}")) {
                pager = stripExpressionIfAltSyntax(pager);
                pager = (String) getStack().findValue(pager, String.class);
            }

            // The div is written inside the try, after expression resolution, so it is missing
            // whenever resolution throws.
            writer.write(new StringBuilder("<div id=\"").append(target).append("\"></div>").toString());
            InputStream in = Invoke.class.getClassLoader().getResourceAsStream("drarefen/theme/pager_default.xml");
            XMLParam xpm = new XMLParam();
            xpm.createDocument(in);
            String js = xpm.getNodeValue("/root/pager_js");
            js = js.replaceAll("%pager%", target);
            // The action is inserted unchanged whether or not it already carries ;jsessionid=.
            if (StringUtils.contains(action, ";jsessionid=")) {
                js = js.replaceAll("%action%", action);
            } else {
                js = js.replaceAll("%action%", action);
            }

            String tokenId = getStack().findString("tokenId");
            StringBuffer parameters = new StringBuffer();
            // For factor "a,b", each id yields one line copying that element's value into con
            // under its name attribute; \$ becomes a literal $ after the regex replacement below.
            if (!StringUtils.isEmpty(factor)) {
                StringTokenizer st = new StringTokenizer(factor, ",");
                while (st.hasMoreTokens()) {
                    String f = st.nextToken();
                    parameters.append("con[\\$('#").append(f).append("').attr('name')] = \\$('#").append(f).append("').val();\r\n");
                }
            }
            parameters.append(new StringBuilder("con['pname'] = '").append(pager).append("';\r\n").toString());
            // pname and target are always added; target passes through AESUtil.Encrypt before
            // being embedded, while pager is inserted as plain text.
            parameters.append(new StringBuilder("con['target'] = '").append(AESUtil.Encrypt(null, null, target)).append("';\r\n").toString());
            // tokenId is read from the value stack and added only when non-empty.
            if (StringUtils.isNotEmpty(tokenId)) {
                parameters.append(new StringBuilder("con['tokenId'] = '").append(tokenId).append("';\r\n").toString());
            }
            js = js.replaceAll("%parameter%", parameters.toString());

            // The global switch is checked first, and the enclosing WinBodyComponent's no_conflict
            // mode only when the switch is off; either way every $ becomes $j.
            if (TagGlobals.isNoConflict) {
                js = js.replaceAll("\\$", "\\$j");
            } else {
                WinBodyComponent up = (WinBodyComponent) findAncestor(WinBodyComponent.class);
                if (up != null && StringUtils.equalsIgnoreCase(up.getMode(), "no_conflict")) {
                    js = js.replaceAll("\\$", "\\$j");
                }
            }
            // CRLF separates this script from earlier content in winaction_js.
            winaction_js = winaction_js + "\r\n" + js;
            request.put("winaction_js", winaction_js);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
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
     * @return the pager
     */
    public String getPager() {
        return pager;
    }

    /**
     * @param pager the pager to set
     */
    public void setPager(String pager) {
        this.pager = pager;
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
}
