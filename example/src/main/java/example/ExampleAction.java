/*
 * Builds the example page and answers its ajax events. execute creates a token and the UI, binds
 * buttons and a select to event URLs whose method name is DES-encrypted, registers validator
 * groups for the hello and order submits, and sets up three pagers: one over query q_ex_item, one
 * over an in-memory fruit list, and a session-list pager through ExampleGooglePager. The event
 * methods hello, colors, pick and order each start with initUI, queue client operations and return
 * "json". name and qty are filled from request parameters through their setters.
 */
package example;

import java.util.ArrayList;
import java.util.List;

import drarefen.action.FormSubmit;
import drarefen.action.UpanelSubmit;
import drarefen.db.QueryAgent;
import drarefen.pager.PagerAction;
import drarefen.tag.ValidateBean;
import drarefen.tag.ValidateContainer;
import drarefen.util.DesUtils;
import drarefen.vo.WParam;

/**
 * The example page and its event methods, answered as json of jpm.
 */
public class ExampleAction extends PagerAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Empty by default, so hello greets with "Hello, " and no name when the request carries none.
	 */
	private String name = "";
	private String qty = "";

	/** The URL of an event method: m is its DES-encrypted name. */
	private static String eventUrl(String method) throws Exception {
		// EventTest and TagTest use the same key with DesUtils to build and read m, so changing it
		// here breaks those round trips.
		return "example_event.action?m=" + DesUtils.getEncString("123456", method);
	}

	public String execute() throws Exception {
		// The token is created before any pager is added, so pager state can be kept under this
		// page's token; PagerTest sends it back with each page request.
		createToken();
		initUI();
		formSubmit("helloForm", "btnHello", eventUrl("hello"));
		submit("hellopanel", "btnPanel", eventUrl("hello"));
		// The fourth argument is a confirm message shown before the request is posted.
		submit("hellopanel", "btnColors", eventUrl("colors"), "Load the colors?");
		change("hellopanel", "color", eventUrl("pick"));
		submit(new UpanelSubmit("hellopanel", "btnPanelCheck", eventUrl("hello")));
		submit(new FormSubmit("helloForm", "btnCheck", eventUrl("hello"), "", "hello"));
		submit(new FormSubmit("helloForm", "btnOrder", eventUrl("order"), "Send the order?", "order"));
		// Beans that share a group become one kvalidate_<group>() function, with checks in the
		// order added: kvalidate_hello tests #name with required and then min3, and
		// kvalidate_order tests #qty with digits.
		ValidateContainer validators = new ValidateContainer();
		validators.add(new ValidateBean("hello", "name", "required"));
		validators.add(new ValidateBean("hello", "name", "min3"));
		validators.add(new ValidateBean("order", "qty", "digits"));
		// The Script tag reads the container from jpm under this key to write the group functions
		// into the page.
		jpm.addParameter("KTag_ValidateContainer", validators);

		// Pager "items" over q_ex_item, with no condition and 5 rows a page; PagerTest sees 12
		// rows as 3 pages.
		addPager("items", "q_ex_item", new WParam(), 5);
		List<WParam> fruits = new ArrayList<WParam>();
		String[] names = { "pear", "plum", "quince", "apricot", "lime", "papaya", "melon" };
		for (int i = 0; i < names.length; i++) {
			// Weight is (i*37)%11+1, which gives pear 1, plum 5, quince 9, apricot 2, lime 6,
			// papaya 10 and melon 3; PagerTest relies on these values.
			fruits.add(new WParam().addParameter("name", names[i]).addParameter("weight", (i * 37) % 11 + 1));
		}
		// At 3 rows a page, the 7 fruits make 3 pages.
		addPager("fruits", fruits, new WParam(), 3);
		ExampleGooglePager google = new ExampleGooglePager();
		// This is a new list holding the same rows, so reordering one list leaves the other's
		// order unchanged.
		google.setSession("ex_fruit_list", new ArrayList<WParam>(fruits));
		// At 4 rows a page, the 7 fruits make 2 pages.
		google.addPager("gfruits", "ex_fruit_list", new WParam(), 4);
		return SUCCESS;
	}

	public String hello() {
		initUI();
		// The ops are queued in call order: assignKTagValue, then assignKTagHtml, then show.
		assign("greeting", "Hello, " + name);
		html("out", "<b>" + name + "</b> said hello");
		show("out");
		return "json";
	}

	public String colors() {
		initUI();
		List<WParam> colors = new ArrayList<WParam>();
		colors.add(new WParam().addParameter("code", "R").addParameter("label", "Red"));
		colors.add(new WParam().addParameter("code", "G").addParameter("label", "Green"));
		// Puts the rows in the reply as list_color and queues assignKTagSelect, which fills select
		// color with code as the value and label as the text.
		assignSelect(colors, "color", "code", "label");
		return "json";
	}

	public String pick() {
		initUI();
		alert("Picked a color");
		hide("btnColors");
		return "json";
	}

	public String order() {
		initUI();
		// The name comes from the query with no condition. With the example data EventTest sees
		// Apple, so qty 5 gives "Ordered 5 of Apple".
		html("out", "Ordered " + qty + " of " + QueryAgent.query("q_ex_item", new WParam()).getString("name"));
		show("out");
		return "json";
	}

	public String dialogContent() {
		// A mode-2 Dailog loads this result through its encrypted method name.
		return "dialog";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}
}
