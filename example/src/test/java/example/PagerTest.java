/*
 * Opens the example page before each test to get its token, then posts page requests to the pager
 * actions and reduces each html reply to its cell texts plus "page/pages of rows". page sends
 * pname, the token and an AES-encrypted target, with pager.map.* options for gopage, sort, size
 * and reload; googlePage sends only pname. Sort order and page size carry from one request to the
 * next within a test, and out-of-range pages are clamped.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import drarefen.util.AESUtil;
import drarefen.vo.WParam;

/** J21: the dao pager and the list pager; J22: the session-list pager. */
public class PagerTest extends WebTestCase {
	private String token;

	@Before
	public void openThePage() throws Exception {
		ExampleAction page = run("/example.action");
		// Every page request must carry this token, because execute stored the pagers for it.
		token = page.getTokenId();
	}

	/** The cells of the rendered rows, and the page line. */
	private static String shown(String html) {
		List<String> cells = new ArrayList<String>();
		Matcher m = Pattern.compile("<td>([^<]*)</td>").matcher(html);
		while (m.find()) cells.add(m.group(1));
		// Captures the current page, the page count and the row count from the pager's page line.
		Matcher page = Pattern.compile("page <span class=\"kpager-page\">(\\d+)</span> of (\\d+), (\\d+) rows").matcher(html);
		// For example, "[11, Mango, 2.2, 12, Nectarine, 1.9] 3/3 of 12", or " no page line" when
		// the line is absent.
		return cells + (page.find() ? " " + page.group(1) + "/" + page.group(2) + " of " + page.group(3) : " no page line");
	}

	private String page(String uri, String pname, String... pager) throws Exception {
		List<String> params = new ArrayList<String>();
		// Encrypted with null key arguments, as the Pages tag does; the rendered links must name
		// the plain id itemsDiv.
		String[] base = { "pname", pname, "tokenId", token, "target", AESUtil.Encrypt(null, null, pname + "Div") };
		for (String p : base) params.add(p);
		for (int i = 0; i < pager.length; i += 2) {
			// Each option pair is bound into the pager's map, so "page", "9" becomes
			// pager.map.page=9.
			params.add("pager.map." + pager[i]);
			params.add(pager[i + 1]);
		}
		ExampleAction action = run(uri, params.toArray(new String[0]));
		String html = action.getPagerHtml();
		assertTrue(html, html.contains("data-target=\"" + pname + "Div\"") && html.contains("data-method=\"sort\"")
				&& html.contains("data-method=\"size\""));
		return shown(html);
	}

	@Test
	public void daoPager() throws Exception {
		assertEquals("[1, Apple, 3.5, 2, Banana, 1.2, 3, Cherry, 8, 4, Date, 12.75, 5, Elderberry, 6.4] 1/3 of 12", page("/example_page.action", "items"));
		// Page 9 of 3 is clamped to the last page, which holds rows 11 and 12.
		assertEquals("[11, Mango, 2.2, 12, Nectarine, 1.9] 3/3 of 12", page("/example_page.action", "items", "method", "gopage", "page", "9"));
		// A negative page is clamped to page 1.
		assertEquals("[1, Apple, 3.5, 2, Banana, 1.2, 3, Cherry, 8, 4, Date, 12.75, 5, Elderberry, 6.4] 1/3 of 12",
				page("/example_page.action", "items", "method", "gopage", "page", "-2"));
		// sort keeps the page; the same column again reverses the direction
		assertEquals("[1, Apple, 3.5, 2, Banana, 1.2, 3, Cherry, 8, 4, Date, 12.75, 5, Elderberry, 6.4] 1/3 of 12",
				page("/example_page.action", "items", "method", "sort", "order", "name"));
		// Sorting by name a second time reverses the order, so the first page is now 12 down to 8.
		assertEquals("[12, Nectarine, 1.9, 11, Mango, 2.2, 10, Lemon, 0.6, 9, Kiwi, 0.8, 8, Honeydew, 5.5] 1/3 of 12",
				page("/example_page.action", "items", "method", "sort", "order", "name"));
		// Size 3 keeps the descending order; 12 rows make 4 pages.
		assertEquals("[12, Nectarine, 1.9, 11, Mango, 2.2, 10, Lemon, 0.6] 1/4 of 12", page("/example_page.action", "items", "method", "size", "size", "3"));
		assertEquals("[9, Kiwi, 0.8, 8, Honeydew, 5.5, 7, Grape, 2.9] 2/4 of 12", page("/example_page.action", "items", "method", "gopage", "page", "2"));
		// reload returns the current page with the current order and size.
		assertEquals("[9, Kiwi, 0.8, 8, Honeydew, 5.5, 7, Grape, 2.9] 2/4 of 12", page("/example_page.action", "items", "method", "reload"));
	}

	@Test
	public void listPagerSortsNumbersAndText() throws Exception {
		assertEquals("[pear, 1, plum, 5, quince, 9] 1/3 of 7", page("/example_spage.action", "fruits"));
		// Weights sort as numbers, so 1, 2 and 3 come first.
		assertEquals("[pear, 1, apricot, 2, melon, 3] 1/3 of 7", page("/example_spage.action", "fruits", "method", "sort", "order", "weight"));
		// The second sort by weight is descending: 10, 9, 6.
		assertEquals("[papaya, 10, quince, 9, lime, 6] 1/3 of 7", page("/example_spage.action", "fruits", "method", "sort", "order", "weight"));
		// Switching to name sorts ascending from apricot.
		assertEquals("[apricot, 2, lime, 6, melon, 3] 1/3 of 7", page("/example_spage.action", "fruits", "method", "sort", "order", "name"));
		assertEquals("[quince, 9, plum, 5, pear, 1] 1/3 of 7", page("/example_spage.action", "fruits", "method", "sort", "order", "name"));
		// Under name descending, page 3 of 7 rows at 3 a page holds only the last row, apricot.
		assertEquals("[apricot, 2] 3/3 of 7", page("/example_spage.action", "fruits", "method", "gopage", "page", "3"));
		// Size 5 makes 2 pages and keeps name descending.
		assertEquals("[quince, 9, plum, 5, pear, 1, papaya, 10, melon, 3] 1/2 of 7", page("/example_spage.action", "fruits", "method", "size", "size", "5"));
	}

	@Test
	public void removePagerAndItsCondition() throws Exception {
		standAlone();
		ExampleAction action = new ExampleAction();
		action.setTokenId(token);
		action.useToken();
		// Added with no page size, because only the condition is checked here.
		action.addPager("named", "q_ex_item", new WParam().addParameter("name", "%an%"));
		assertEquals("%an%", action.getPagerCondition("named").getString("name"));
		action.removePager("named");
		assertNull(action.getPagerCondition("named"));
	}

	@Test
	public void sessionListPager() throws Exception {
		// At 4 a page, the first page holds the first four rows in insertion order.
		assertEquals("[pear, 1, plum, 5, quince, 9, apricot, 2] 1/2 of 7", googlePage());
		assertEquals("[lime, 6, papaya, 10, melon, 3] 2/2 of 7", googlePage("method", "gopage", "page", "2"));
		// Page 7 is clamped to the last page, 2.
		assertEquals("[lime, 6, papaya, 10, melon, 3] 2/2 of 7", googlePage("method", "gopage", "page", "7"));
	}

	/**
	 * The session-list pager gets neither a token nor a target.
	 */
	private String googlePage(String... pager) throws Exception {
		List<String> params = new ArrayList<String>();
		params.add("pname");
		params.add("gfruits");
		for (int i = 0; i < pager.length; i += 2) {
			params.add("pager.map." + pager[i]);
			params.add(pager[i + 1]);
		}
		ExampleGooglePager action = run("/example_gpage.action", params.toArray(new String[0]));
		String html = action.getPagerHtml();
		// it pages only: no sort links, no size select
		assertFalse(html, html.contains("data-method=\"sort\"") || html.contains("data-method=\"size\""));
		return shown(html);
	}
}
