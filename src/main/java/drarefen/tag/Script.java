/*
 * Struts component that, at its end, writes script blocks collected by other tags during the
 * request. First, the KTag_UpdatePanelParam request entry, mapping each panel id to a list of
 * child ids, becomes JavaScript arrays registered in KTagUpdatePanel. Then, if the value stack
 * holds jpm, its "op" statements are wrapped in a jQuery ready function, followed by the scripts
 * of any KTag_Submit entries and of a KTag_ValidateContainer. The body text is passed to super.end
 * unchanged.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;
import java.util.List;
import java.util.Map;

import drarefen.action.BaseSubmit;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;

public class Script extends Component {

    public Script(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        return super.start(writer);
    }

    @Override
    public boolean end(Writer writer, String body) {
        try {
            Map request = (Map) ActionContext.getContext().get("request");
            WParam updatePanelParam = (WParam) request.get("KTag_UpdatePanelParam");
            if (updatePanelParam != null) {
                writer.write("\r\n<script language=\"javascript\" type=\"text/javascript\">\r\n");
                // For panel p1 with children [a, b], this writes var ktag_upm_p1 = new Array();
                // ktag_upm_p1[0] = "a"; ktag_upm_p1[1] = "b"; KTagUpdatePanel["p1"] =
                // ktag_upm_p1;. A null list still yields an empty array.
                for (String pid : updatePanelParam.getMap().keySet()) {
                    List<String> upm = (List<String>) updatePanelParam.get(pid);
                    writer.write(new StringBuilder("var ktag_upm_").append(pid).append(" = new Array();\r\n").toString());
                    for (int j = 0; upm != null && j < upm.size(); j++) {
                        writer.write(new StringBuilder("ktag_upm_").append(pid).append("[").append(j).append("] = \"").append(upm.get(j)).append("\";\r\n").toString());
                    }
                    writer.write(new StringBuilder("KTagUpdatePanel[\"").append(pid).append("\"] = ktag_upm_").append(pid).append(";\r\n").toString());
                }
                writer.write("</script>");
            }

            WParam jpm = (WParam) this.getStack().findValue("jpm");
            if (jpm != null) {

                writer.write("\r\n<script language=\"javascript\" type=\"text/javascript\">\r\n");
                // JQueryTag is $ or $j according to the no_conflict setting.
                writer.write(TagGlobals.JQueryTag + "(function() {\r\n");
                List<String> op = (List<String>) jpm.get("op");
                for (int j = 0; op != null && j < op.size(); j++) {
                    // Statements starting with assignKTagValue are left out of this block.
                    if (!StringUtils.startsWith(op.get(j), "assignKTagValue")) {
                        writer.write(op.get(j) + "\r\n");
                    }

                }
                writer.write("});\r\n");
                writer.write("</script>");

                // The submit and validation blocks are reached only when jpm exists on the stack.
                List<BaseSubmit> list = (List<BaseSubmit>) jpm.get("KTag_Submit");
                if (list != null) {
                    writer.write("\r\n<script language=\"javascript\" type=\"text/javascript\">\r\n");
                    for (BaseSubmit baseSubmit : list) {
                        writer.write("\r\n");
                        writer.write(baseSubmit.genScript());
                    }
                    writer.write("\r\n</script>");
                }

                ValidateContainer container = (ValidateContainer) jpm.get("KTag_ValidateContainer");
                if (container != null) {
                    writer.write("\r\n<script language=\"javascript\" type=\"text/javascript\">\r\n");
                    writer.write(container.genScript());
                    writer.write("\r\n</script>");
                }
            }

        } catch (Exception e) {
        }
        // Exceptions above are swallowed, and any output written before a failure stays in the
        // writer.
        return super.end(writer, body);
    }
}
