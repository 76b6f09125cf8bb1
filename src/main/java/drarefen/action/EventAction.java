/*
 * Builds a list of browser-side script commands plus supporting data for an asynchronous request,
 * and returns them to the client as a UTF-8 stream. event() decrypts the m value into a method
 * name and reflectively invokes that public no-argument method when a subclass declares it;
 * otherwise it answers 'success' with an empty root element. The helper methods append JavaScript
 * call strings to the 'op' list held in jpm. Some also store data in jpm (select lists, 'values',
 * submit objects) that the generated commands refer to by name. initUI must run before any helper
 * that calls addCmd, because they all expect the 'op' list it creates.
 */
package drarefen.action;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import drarefen.log.LogUtil;
import drarefen.tag.TagGlobals;
import drarefen.util.DesUtils;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class EventAction extends WinAction {

    private static final long serialVersionUID = -7941437522321941392L;

    /**
     * Response body: event() starts it with the XML declaration and an open root element, and
     * getResult streams whatever it holds at that moment.
     */
    protected StringBuffer eventResult;

    /**
     * Encrypted handler method name, decrypted by event() before the lookup.
     */
    protected String m;

    public String event() {
        eventResult = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<root>");
        String method = "";
        try {
            // Decrypts m with DesUtils to get the handler name; a failure here or in the lookup
            // below goes to the catch block.
            method = DesUtils.getDesString("123456", m);
            // getMethod finds only public methods with no parameters, inherited ones included; an
            // unknown name throws NoSuchMethodException.
            Method callMethod = this.getClass().getMethod(method);
            Class<?> owner = callMethod.getDeclaringClass();
            // Only methods declared by a strict subclass of EventAction may run. Names that
            // resolve to EventAction's own members (event itself, the helpers, the accessors) or
            // to Object's methods such as getClass are refused, which also keeps event from
            // calling itself.
            if (owner == EventAction.class || !EventAction.class.isAssignableFrom(owner)) {
                eventResult.append("</root>");
                return "success";
            }
            // The null argument means no arguments. On this path event() adds no closing root tag,
            // and the returned String becomes the action result; a non-String return fails the
            // cast and lands in the catch block.
            return (String) callMethod.invoke(this, null);
        } catch (Exception e) {
            // Errors are logged under 'sys' and answered with an empty root and 'success', so the
            // client sees the same reply as for a refused name.
            LogUtil.write("sys", e);
            eventResult.append("</root>");
            return "success";
        }
    }

    public InputStream getResult() {
        try {
            // Encodes the current buffer as UTF-8. If event() has not run, eventResult is null,
            // toString throws, and null is returned.
            return new ByteArrayInputStream(eventResult.toString().getBytes("UTF-8"));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Replaces jpm with a fresh WParam holding an empty 'op' list, dropping any parameters set
     * before.
     */
    public void initUI() {
        jpm = new WParam();
        List<String> op = new ArrayList<String>();
        jpm.addParameter("op", op);
    }

    /**
     * Appends one script command; commands keep the order in which the helpers were called.
     */
    public void addCmd(String cmd) {
        @SuppressWarnings("unchecked")
        List<String> op = (List<String>) jpm.get("op");
        op.add(cmd);
    }

    /**
     * Stores datas under 'list_' plus target, then adds a command that reads the list back as
     * jpm.map.list_ followed by the lowercased target; value and text are passed as quoted strings
     * to assignKTagSelect.
     */
    public void assignSelect(List<WParam> datas, String target, String value, String text) {
        jpm.addParameter(new StringBuilder("list_").append(target).toString(), datas);
        addCmd(new StringBuilder().append("assignKTagSelect('").append(target).append("', jpm.map.list_")
                .append(StringUtils.lowerCase(target)).append(", '").append(value).append("', '").append(text)
                .append("');").toString());
    }

    public void assign(String target, String value) {
        // Creates the 'values' WParam on first use and adds to it on later calls. Each command
        // passes the whole jpm and names only its target.
        WParam values = jpm.getWParam("values");
        if (values == null) {
            values = new WParam();
            jpm.addParameter("values", values);
        }
        values.addParameter(target, value);
        addCmd(new StringBuilder().append("assignKTagValue('").append(target).append("',jpm);").toString());
    }

    public void html(String target, String value) {
        addCmd(new StringBuilder().append("assignKTagHtml('").append(target).append("','").append(value).append("');").toString());
    }

    /**
     * Keeps the submit object itself in a lazily created 'KTag_Submit' list instead of adding a
     * command; nothing in this class calls its genScript.
     */
    public void submit(BaseSubmit submit) {
        @SuppressWarnings("unchecked")
        List<BaseSubmit> list = (List<BaseSubmit>) jpm.get("KTag_Submit");
        if (list == null) {
            list = new ArrayList<BaseSubmit>();
            jpm.addParameter("KTag_Submit", list);
        }
        list.add(submit);
    }

    /**
     * Binds the named event on the element whose id is target so that it sends handleKTagRequest
     * to url with the lowercased upanel. For example, event 'blur' on target 'name' binds blur on
     * #name.
     */
    public void addEvent(String event, String upanel, String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target).append("').bind('")
                .append(event).append("', function() { handleKTagRequest('").append(url).append("','")
                .append(StringUtils.lowerCase(upanel)).append("');});").toString());
    }

    /**
     * Same as addEvent with the event fixed to click.
     */
    public void submit(String upanel, String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagRequest('").append(url).append("','")
                .append(StringUtils.lowerCase(upanel)).append("');});").toString());
    }

    /**
     * Click variant that also passes comfirmMsg to handleKTagRequestWithMsg.
     */
    public void submit(String upanel, String target, String url, String comfirmMsg) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagRequestWithMsg('").append(url).append("','")
                .append(StringUtils.lowerCase(upanel)).append("','").append(comfirmMsg).append("');});").toString());
    }

    /**
     * Same binding pattern as submit, but on the change event.
     */
    public void change(String upanel, String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('change', function() { handleKTagRequest('").append(url).append("','")
                .append(StringUtils.lowerCase(upanel)).append("');});").toString());

    }

    /**
     * Sends the request as soon as the command runs instead of binding it to an event.
     */
    public void jsinit(String upanel, String url) {
        addCmd(new StringBuilder().append("handleKTagRequest('").append(url).append("','")
                .append(StringUtils.lowerCase(upanel)).append("');").toString());
    }

    /**
     * Binds a click that submits form formId to url through handleKTagSubmit; unlike the upanel
     * helpers, nothing here is lowercased.
     */
    public void formSubmit(String formId, String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagSubmit('").append(url).append("','").append(formId)
                .append("')});").toString());
    }

    public void formSubmit(String formId, String target, String url, String comfirmMsg) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagSubmitWithMsg('").append(url).append("','")
                .append(formId).append("','").append(comfirmMsg).append("')});").toString());

    }

    /**
     * File-upload counterpart of formSubmit, using handleKTagFileSubmit.
     */
    public void fileSubmit(String formId, String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagFileSubmit('").append(url).append("','").append(formId)
                .append("')});").toString());
    }

    public void fileSubmit(String formId, String target, String url, String comfirmMsg) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagFileSubmitWithMsg('").append(url).append("','")
                .append(formId).append("','").append(comfirmMsg).append("')});").toString());
    }

    /**
     * function is appended unquoted, so it must be a script expression such as a function name or
     * a function literal.
     */
    public void click(String target, String function) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', ").append(function).append(");").toString());
    }

    /**
     * modal, width and height are written as unquoted script literals, and upanel is passed
     * unchanged rather than lowercased.
     */
    public void clickOpenDialog(String target, String upanel, String id, String url, String title, boolean modal,
            int width, int height) {
        addCmd(new StringBuilder().append("addKTagClickOpenDialog('").append(target).append("','").append(upanel)
                .append("','").append(id).append("', '").append(url).append("', '").append(title).append("',")
                .append(modal).append(", ").append(width).append(", ").append(height).append(");").toString());
    }

    public void alert(String msg) {
        addCmd(new StringBuilder().append("alert('").append(msg).append("');").toString());
    }

    public void focus(String target) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target).append("').focus();").toString());
    }

    public void show(String target) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target).append("').show();").toString());
    }

    public void hide(String target) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target).append("').hide();").toString());
    }

    public void openDialog(String target) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').dialog('open');").toString());
    }

    public void closeDialog(String target) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').dialog('close');").toString());
    }

    /**
     * Loads path into target when the command runs; jlink below binds the same load to a click on
     * element from.
     */
    public void jload(String target, String path) {
        addCmd(new StringBuilder().append("handleKTagLoad('").append(target).append("', '").append(path).append("');")
                .toString());
    }

    public void jlink(String from, String target, String path) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(from)
                .append("').bind('click', function() { handleKTagLoad('").append(target).append("', '").append(path)
                .append("');});").toString());
    }

    /**
     * Like clickOpenDialog, but the dialog is added when the command runs instead of on a click.
     */
    public void jdialog(String id, String url, String title, boolean modal, int width, int height) {
        addCmd(new StringBuilder().append("addKTagUrlDialog('").append(id).append("', '").append(url).append("', '")
                .append(title).append("',").append(modal).append(", ").append(width).append(", ").append(height)
                .append(");").toString());
    }

    public void link(String target, String path) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').bind('click', function() { handleKTagLink('").append(path).append("')});").toString());
    }

    /**
     * url is followed directly by '?r=' and the value that getKTagRandom() returns in the browser.
     */
    public void assignImg(String target, String url) {
        addCmd(new StringBuilder().append(TagGlobals.JQueryTag).append("('#").append(target)
                .append("').attr('src','").append(url).append("?r='+getKTagRandom());").toString());
    }

    public void emptyFile(String target) {
        addCmd(new StringBuilder().append("clearKTagImage('").append(target).append("')").toString());
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }
}
