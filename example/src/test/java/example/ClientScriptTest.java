/*
 * Fetches the client script from /ktag.action and checks that it defines the update-panel registry
 * and request handler using $. When no_conflict is set, the script binds jQuery to $j and posts
 * through it.
 */
package example;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J18: the client script served by TagAction. */
public class ClientScriptTest extends WebTestCase {

	@Test
	public void servesKtagJs() throws Exception {
		String js = executeAction("/ktag.action");
		assertTrue(js.contains("var KTagUpdatePanel = {};") && js.contains("function handleKTagRequest(url, upanel)"));
		assertFalse(js.contains("$j"));
	}

	@Test
	public void servesTheNoConflictScriptOnRequest() throws Exception {
		request.setParameter("no_conflict", "1");
		String js = executeAction("/ktag.action");
		assertTrue(js.contains("var $j = jQuery.noConflict();") && js.contains("$j.post(url, getKTagPanelData(upanel), handleKTagReply)"));
	}
}
