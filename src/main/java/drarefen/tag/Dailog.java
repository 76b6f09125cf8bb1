/*
 * Renders a dialog container: start writes an opening div carrying the tag's id, and end writes
 * the body and the closing div. Between these, start fills a JavaScript template from
 * pager_default.xml with the id, show and close values, the dialog options and, for mode "2", the
 * method and action. It appends the result to the request attribute winaction_js, which collects
 * script from several tags on the same request. Template placeholders are %name% markers replaced
 * with String.replaceAll.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Map;
import java.util.regex.Matcher;

import drarefen.util.DesUtils;
import drarefen.util.XMLParam;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;

public class Dailog extends Component {

    private String id;
    private String method;
    private String show;
    private String close;
    /**
     * Mode "2" selects the dialog2_js template and the method and action substitution; any other
     * value, including null, uses dialog1_js.
     */
    private String mode;

    /*
     * dialog
     */
    private String width;
    private String height;
    private String modal;
    private String zindex;
    private String title;
    private String position;
    private String action;

    public Dailog(ValueStack valueStack) {
        super(valueStack);
    }

    @Override
    public boolean start(Writer writer) {
        try {
            // The opening div is written before super.start and before any script work, so the
            // markup appears even if script generation fails; an IOException here is swallowed.
            writer.write(new StringBuilder("<div id=\"").append(id).append("\">").toString());
        } catch (IOException e) {
        }
        boolean result = super.start(writer);
        Map request = (Map) ActionContext.getContext().get("request");
        String winaction_js = "";
        // Earlier tags on the same request may already have stored script under winaction_js, so
        // it is read first and this dialog's script is appended to it.
        if (request.containsKey("winaction_js") && request.get("winaction_js") != null) {
            winaction_js = (String) request.get("winaction_js");
        }
        try {
            // The template is loaded from the classpath through the class loader of Pages on every
            // start; a missing resource or node throws inside the try, is only printed, and leaves
            // winaction_js unchanged.
            InputStream in = Pages.class.getClassLoader().getResourceAsStream("drarefen/theme/pager_default.xml");
            XMLParam xpm = new XMLParam();
            xpm.createDocument(in);
            String js = "";
            if (StringUtils.equals(mode, "2")) {
                js = xpm.getNodeValue("/root/dialog2_js");
            } else {
                js = xpm.getNodeValue("/root/dialog1_js");
            }
            js = js.replaceAll("%id%", id);
            js = js.replaceAll("%show%", show);
            js = js.replaceAll("%close%", close);

            // handle dialog option;
            StringBuffer option = new StringBuffer("width:");
            // Example: with no width, height or modal set and title "Edit", the options become
            // width:600,height:400,modal:false,title:'Edit'; zIndex and position are added only
            // when given.
            if (StringUtils.isEmpty(width)) {
                option.append("600");
            } else {
                option.append(width);
            }
            option.append(",height:");
            if (StringUtils.isEmpty(height)) {
                option.append("400");
            } else {
                option.append(height);
            }
            option.append(",modal:");

            if (StringUtils.isEmpty(modal)) {
                option.append("false");
            } else {
                option.append(modal);
            }

            if (!StringUtils.isEmpty(zindex)) {
                option.append(",zIndex:");
                option.append(zindex);
            }

            if (!StringUtils.isEmpty(position)) {
                option.append(",position:");
                option.append(position);
            }

            if (!StringUtils.isEmpty(title)) {
                option.append(",title:'");
                option.append(title).append("'");
            }

            // The option text goes through Matcher.quoteReplacement, so a $ or \ inside a
            // user-supplied value is inserted literally.
            js = js.replaceAll("%option%", Matcher.quoteReplacement(option.toString()));

            if (StringUtils.equals(mode, "2")) {
                js = js.replaceAll("%method%", method);
                // %cmethod% receives the DesUtils.getEncString result for the method under a fixed
                // key string, alongside the plain name in %method%.
                js = js.replaceAll("%cmethod%", DesUtils.getEncString("123456", method));
                if (StringUtils.isEmpty(action)) {
                    // With no explicit action, the URL is the current action name from the
                    // ActionContext plus "_event.action"; for example, action user gives
                    // user_event.action.
                    js = js.replaceAll("%action%", ActionContext.getContext().get("com.opensymphony.xwork2.ActionContext.name") + "_event.action");
                } else {
                    js = js.replaceAll("%action%", action);
                }
            }

            // Every $ in the script becomes $j when the nearest enclosing WinBodyComponent has
            // mode no_conflict (in any case) or the global TagGlobals.isNoConflict is set. The
            // replacement text "\\$j" yields a literal $j.
            WinBodyComponent up = (WinBodyComponent) findAncestor(WinBodyComponent.class);
            if (up != null && StringUtils.equalsIgnoreCase(up.getMode(), "no_conflict")) {
                js = js.replaceAll("\\$", "\\$j");
            } else if (TagGlobals.isNoConflict) {
                js = js.replaceAll("\\$", "\\$j");
            }

            // CRLF separates this script from earlier content; the first script also starts with
            // CRLF because winaction_js begins empty.
            winaction_js = winaction_js + "\r\n" + js;
            request.put("winaction_js", winaction_js);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean end(Writer writer, String body) {
        try {
            // The body is written here and super.end gets an empty body, so the content is output
            // only once.
            writer.write(body);
            writer.write("</div>");
        } catch (IOException e) {
        }
        return super.end(writer, "");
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
     * @return the width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public String getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * @return the modal
     */
    public String getModal() {
        return modal;
    }

    /**
     * @param modal the modal to set
     */
    public void setModal(String modal) {
        this.modal = modal;
    }

    /**
     * @return the zindex
     */
    public String getZindex() {
        return zindex;
    }

    /**
     * @param zindex the zindex to set
     */
    public void setZindex(String zindex) {
        this.zindex = zindex;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the position
     */
    public String getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return the show
     */
    public String getShow() {
        return show;
    }

    /**
     * @param show the show to set
     */
    public void setShow(String show) {
        this.show = show;
    }

    /**
     * @return the close
     */
    public String getClose() {
        return close;
    }

    /**
     * @param close the close to set
     */
    public void setClose(String close) {
        this.close = close;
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
}
