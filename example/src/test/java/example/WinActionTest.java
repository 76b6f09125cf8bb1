/*
 * Tests WinAction's session helpers on ExampleAction. Without a token, setSession stores under the
 * plain name; after createToken it stores under the token followed by the name, and a second
 * action that adopts the token through setTokenId and useToken reads the same entries. Also checks
 * showMsg's queued script and jpm msg, and cnf, which returns an empty string for an unknown key.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import drarefen.vo.WParam;

/** J23: WinAction's session helpers, messages and settings. */
public class WinActionTest extends WebTestCase {

	@Test
	public void sessionHelpersWithAndWithoutToken() {
		standAlone();
		ExampleAction action = new ExampleAction();
		WParam row = new WParam().addParameter("a", 1);
		action.setSession("row", row);
		assertSame(row, request.getSession().getAttribute("row"));
		assertSame(row, action.getSessionWParam("row"));

		action.createToken();
		String token = action.getTokenId();
		// The generated token is longer than 32 characters.
		assertTrue(token.length() > 32);
		List<WParam> rows = Arrays.asList(row);
		action.setSession("rows", rows);
		assertSame(rows, request.getSession().getAttribute(token + "rows"));
		assertNull(request.getSession().getAttribute("rows"));
		assertSame(rows, action.getSessionWParamList("rows"));
		// row was stored before the token existed, under its plain name, so the token-prefixed
		// lookup misses it.
		assertNull(action.getSession("row"));
		action.removeSession("rows");
		assertNull(request.getSession().getAttribute(token + "rows"));

		ExampleAction next = new ExampleAction();
		next.setTokenId(token);
		next.useToken();
		action.setSession("kept", "v");
		assertEquals("v", next.getSession("kept"));
	}

	@Test
	public void messagesAndSettings() {
		ExampleAction action = new ExampleAction();
		action.showMsg("Saved");
		assertEquals("showMessage('Saved');", action.getJsAction());
		assertEquals("Saved", action.getJpm().getString("msg"));
		assertEquals("drarefen example", action.cnf("title"));
		assertEquals("", action.cnf("no_such_setting"));
	}
}
