/*
 * Renders each tag component against the value stack and request left by running /example.action,
 * writing into a StringWriter, and checks the html and script each one produces. Script that
 * dialogs, Invoke and Pages collect goes to the request attribute winaction_js, read through
 * script(); the Script tag writes panel registrations, submit bindings and validator functions.
 * Encrypted parts, DES method names and AES pager targets, are decrypted with the same keys for
 * checking. permissionButtons runs the JSP PermissionButtonTag on a fresh mock response, where
 * keys starting with "view" are expected to be granted.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.struts2.components.Component;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;

import drarefen.tag.Dailog;
import drarefen.tag.Hidden;
import drarefen.tag.Invoke;
import drarefen.tag.Pages;
import drarefen.tag.PermissionButtonTag;
import drarefen.tag.Script;
import drarefen.tag.Template;
import drarefen.tag.Token;
import drarefen.tag.UpdatePanel;
import drarefen.tag.WinBodyComponent;
import drarefen.util.AESUtil;
import drarefen.util.DesUtils;

/** J25: each tag's output with the value stack and request of the example page's action. */
public class TagTest extends WebTestCase {
	private ExampleAction action;
	private ValueStack stack;
	/**
	 * Replaced between renders, so each assert sees only the newest output.
	 */
	private StringWriter out;

	@Before
	public void openThePage() throws Exception {
		action = run("/example.action");
		// The stack that execute filled, so the tags see the action and its token.
		stack = ActionContext.getContext().getValueStack();
		out = new StringWriter();
	}

	private void start(Component c) {
		c.start(out);
	}

	private void end(Component c, String body) {
		c.end(out, body);
	}

	private String script() {
		// Some components add their script to this attribute rather than to out; it is null until
		// one has.
		Object js = ((Map<?, ?>) ActionContext.getContext().get("request")).get("winaction_js");
		return js == null ? "" : js.toString();
	}

	private static String group(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// Returns null when nothing matches, so a decrypt of the result would get null.
		return m.find() ? m.group(1) : null;
	}

	private Hidden hidden(String id) {
		Hidden h = new Hidden(stack, request, response);
		h.setId(id);
		h.setName(id + "Name");
		h.setValue("v");
		h.setTheme("simple");
		// Hidden renders through Struts templates, so it needs the container's injections before
		// start.
		injectStrutsDependencies(h);
		return h;
	}

	@Test
	public void updatePanelHiddenTokenAndScript() {
		// Assigned before the Script renders, yet the script carries no assignKTagValue, so
		// assigned values do not reach the page script.
		action.assign("greeting", "hi");
		UpdatePanel panel = new UpdatePanel(stack);
		panel.setId("p1");
		// The Hidden and Token started inside the panel register their ids with panel p1.
		start(panel);
		Hidden field = hidden("Field1");
		start(field);
		end(field, "");
		Token token = new Token(stack);
		start(token);
		end(token, "");
		end(panel, "");
		String html = out.toString();
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"Field1Name\" value=\"v\" id=\"Field1\"/>"));
		assertTrue(html, html.contains("<input type='hidden' name='tokenId' id='tokenId' value='" + action.getTokenId() + "'/>"));

		// A new writer, so js holds only the Script output.
		out = new StringWriter();
		Script script = new Script(stack);
		start(script);
		end(script, "");
		String js = out.toString();
		// Field1 is registered in lowercase as field1, tokenId follows it, and then the array is
		// stored as KTagUpdatePanel["p1"].
		assertTrue(js, js.contains("ktag_upm_p1[0] = \"field1\";") && js.contains("\"tokenId\";\r\nKTagUpdatePanel[\"p1\"] = ktag_upm_p1;"));
		assertTrue(js, js.contains("$(function() {\r\n$('#btnHello').bind('click', function() { handleKTagSubmit('example_event.action?m="));
		assertFalse(js, js.contains("assignKTagValue"));
		// btnOrder's guard is kvalidate_order, from the group of its FormSubmit.
		assertTrue(js, js.contains("$('#btnOrder').bind('click', function() { if(kvalidate_order()==false){ return; } handleKTagSubmitWithMsg("));
		assertTrue(js, js.contains("function kvalidate_hello(){"));
	}

	@Test
	public void tokenAsValue() {
		Token token = new Token(stack);
		// Value mode writes the bare token with no input element.
		token.setMode("value");
		start(token);
		end(token, "");
		assertEquals(action.getTokenId(), out.toString());
		// a page with no token writes nothing for it
		Token none = new Token(container.getInstance(ValueStackFactory.class).createValueStack());
		none.setMode("value");
		out = new StringWriter();
		start(none);
		assertEquals("", out.toString());
	}

	@Test
	public void templateWrapsItsBody() {
		Template template = new Template(stack);
		template.setId("t1");
		start(template);
		end(template, "<b>body</b>");
		assertEquals("<div id=\"t1\"><b>body</b></div>", out.toString());
	}

	@Test
	public void dialogsInBothModes() throws Exception {
		Dailog plain = new Dailog(stack);
		plain.setId("d1");
		plain.setShow("open1");
		plain.setClose("close1");
		start(plain);
		end(plain, "inside");
		assertEquals("<div id=\"d1\">inside</div>", out.toString());
		// A plain dialog defaults to width 600, height 400 and non-modal, and opens when the show
		// element is clicked.
		assertTrue(script(), script().contains("$('#d1').dialog({autoOpen: false, width:600,height:400,modal:false});")
				&& script().contains("$('#open1').bind('click', function() { $('#d1').dialog('open'); });"));

		Dailog loaded = new Dailog(stack);
		loaded.setId("d2");
		// Mode 2 loads its content from the action method named by setMethod, posting its
		// encrypted name as m.
		loaded.setMode("2");
		loaded.setMethod("dialogContent");
		loaded.setShow("open2");
		loaded.setClose("close2");
		loaded.setWidth("300");
		loaded.setHeight("200");
		loaded.setModal("true");
		loaded.setZindex("9");
		// Position is passed unquoted into the options, so it carries its own quotes.
		loaded.setPosition("'top'");
		loaded.setTitle("Loaded");
		start(loaded);
		end(loaded, "");
		String js = script();
		assertTrue(js, js.contains("$('#d2').dialog({autoOpen: false, width:300,height:200,modal:true,zIndex:9,position:'top',title:'Loaded'});"));
		// The captured m decrypts under the event key to the method name dialogContent.
		assertEquals("dialogContent", DesUtils.getDesString("123456", group("\\$\\('#d2'\\)\\.load\\('example_event\\.action', \\{m: '(\\w+)'\\}", js)));
	}

	@Test
	public void dialogWithoutConflictInAWinBody() {
		WinBodyComponent body = new WinBodyComponent(stack);
		// In no_conflict mode, the collected script uses $j instead of $.
		body.setMode("no_conflict");
		start(body);
		Dailog dialog = new Dailog(stack);
		dialog.setId("d3");
		dialog.setShow("s3");
		dialog.setClose("c3");
		start(dialog);
		end(dialog, "");
		end(body, "page");
		String html = out.toString();
		// The dialog's div comes first, then the body, then the collected script inside a $j ready
		// handler.
		assertTrue(html, html.startsWith("<div id=\"d3\"></div>page\r\n<script type=\"text/javascript\">\n$j(function() {"));
		assertTrue(html, html.contains("$j('#d3').dialog(") && !html.contains(" $('#"));
	}

	@Test
	public void winBodyWrapsThePageUnlessEasy() {
		WinBodyComponent body = new WinBodyComponent(stack);
		start(body);
		end(body, "page");
		// By default the body is wrapped in the main-page div with an empty ktagdialog holder
		// first.
		assertEquals("<div id=\"main-page\" align=\"center\"><div id=\"ktagdialog\"></div>page</div><!--main-page-->", out.toString());
		out = new StringWriter();
		body = new WinBodyComponent(stack);
		// EASY mode writes the body unwrapped.
		body.setMode("EASY");
		start(body);
		end(body, "page");
		assertEquals("page", out.toString());
	}

	@Test
	public void invokeDefinesAPostingFunction() throws Exception {
		Invoke invoke = new Invoke(stack);
		invoke.setId("loadIt");
		invoke.setMethod("colors");
		// Each comma-separated id adds one con entry keyed by that element's name, so "a,b" gives
		// two entries.
		invoke.setFactor("a,b");
		start(invoke);
		end(invoke, "");
		String js = script();
		assertTrue(js, js.contains("function loadIt() {\n\tvar con = {};\ncon[$('#a').attr('name')] = $('#a').val();\r\ncon[$('#b').attr('name')] = $('#b').val();"));
		assertEquals("colors", DesUtils.getDesString("123456", group("con\\['m'\\] = '(\\w+)';", js)));
		// The post URL carries this session's id, so the event runs in the session that holds the
		// page's state.
		assertTrue(js, js.contains("$.post('example_event.action;jsessionid=" + request.getSession().getId() + "', con,"));
		// With no data name set, every reply goes to handleKTagReply.
		assertTrue(js, js.contains("if ('nodata' == 'nodata') handleKTagReply(reply);"));

		Invoke other = new Invoke(stack);
		other.setId("fill");
		other.setMethod("colors");
		other.setAction("other.action");
		// With a data name, target, key and value set, the reply's list fills select sel, and the
		// other reply case is handled separately.
		other.setData("list_color");
		other.setTarget("sel");
		other.setKey("code");
		other.setValue("label");
		start(other);
		end(other, "");
		assertTrue(script(), script().contains("$.post('other.action;jsessionid=")
				&& script().contains("else assignKTagSelect('sel', reply.map['list_color'], 'code', 'label');"));
	}

	@Test
	public void pagesCarryTheEncryptedTargetAndToken() throws Exception {
		Pages pages = new Pages(stack);
		pages.setTarget("itemPager");
		pages.setPager("items");
		pages.setAction("example_page.action");
		pages.setFactor("name");
		start(pages);
		end(pages, "");
		assertEquals("<div id=\"itemPager\"></div>", out.toString());
		String js = script();
		// The target is encrypted with null key arguments, as in PagerTest's page().
		assertEquals("itemPager", AESUtil.Decrypt(null, null, group("con\\['target'\\] = '(\\w+)';", js)));
		assertTrue(js, js.contains("con[$('#name').attr('name')] = $('#name').val();\r\ncon['pname'] = 'items';"));
		// The token is embedded, so page requests reach this page's pagers.
		assertTrue(js, js.contains("con['tokenId'] = '" + action.getTokenId() + "';"));
		// The html reply replaces the target div's content.
		assertTrue(js, js.contains("$.post('example_page.action', con, function(html) { $('#itemPager').html(html); });"));
	}

	private String button(String key, String nopermission) throws Exception {
		return button(key, nopermission, "Go");
	}

	private String button(String key, String nopermission, String value) throws Exception {
		// A fresh response and page context on each call, so each result holds one button.
		response = new MockHttpServletResponse();
		pageContext = new org.springframework.mock.web.MockPageContext(servletContext, request, response);
		PermissionButtonTag tag = new PermissionButtonTag();
		tag.setPageContext(pageContext);
		tag.setId("b1");
		tag.setValue(value);
		tag.setOnclick("go()");
		tag.setPermissionkey(key);
		tag.setNopermission(nopermission);
		tag.doEndTag();
		// Flushing moves the page writer's content into the response before it is read.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	public void permissionButtons() throws Exception {
		assertEquals("<input type='button' id='b1' onclick='go()' value='Go' />", button("view_items", "hidden"));
		// A refused key with nopermission "hidden" writes nothing.
		assertEquals("", button("edit_items", "hidden"));
		// With "disabled", a refused key still writes the button, but disabled.
		assertEquals("<input type='button' id='b1' onclick='go()' value='Go' disabled='true' />", button("edit_items", "disabled"));
		// An empty key with no nopermission mode writes nothing.
		assertEquals("", button("", null));
		// a value from the value stack is written as text
		assertEquals("<input type='button' id='b1' onclick='go()' value='It&#39;s &lt;b&gt;' />", button("view_items", null, "%{\"It's <b>\"}"));
	}
}
