/*
 * Calls /example_event.action with an encrypted m that names an ExampleAction method, and reads
 * the json reply, whose map holds the queued op scripts and values. A name that is not such a
 * method, or that does not decrypt, gets a reply ending in an empty root element. submitScripts
 * checks the click binding each submit kind generates, with and without a confirm message and a
 * validator group.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import drarefen.action.FileSubmit;
import drarefen.action.FormSubmit;
import drarefen.action.UpanelSubmit;
import drarefen.util.DesUtils;

/** J20: event() runs the subclass method named by m; the submits' scripts. */
public class EventTest extends WebTestCase {

	private String event(String method) throws Exception {
		// Encrypts with the key ExampleAction.eventUrl uses, so the action decrypts the intended
		// name.
		request.setParameter("m", DesUtils.getEncString("123456", method));
		return executeAction("/example_event.action");
	}

	@Test
	public void eventRunsTheExampleMethodAndItsOpsReachTheJsonReply() throws Exception {
		request.setParameter("name", "Ann");
		// The reply wraps jpm's parameters in "map", and values is itself a wrapped map.
		JSONObject jpm = new JSONObject(event("hello")).getJSONObject("map");
		JSONArray op = jpm.getJSONArray("op");
		// The ops are indexed in the order hello queued them.
		assertEquals("assignKTagValue('greeting',jpm);", op.getString(0));
		assertEquals("assignKTagHtml('out','<b>Ann</b> said hello');", op.getString(1));
		assertEquals("$('#out').show();", op.getString(2));
		assertEquals("Hello, Ann", jpm.getJSONObject("values").getJSONObject("map").getString("greeting"));
	}

	@Test
	public void orderShowsItsAnswer() throws Exception {
		request.setParameter("qty", "5");
		JSONArray op = new JSONObject(event("order")).getJSONObject("map").getJSONArray("op");
		assertEquals("assignKTagHtml('out','Ordered 5 of Apple');", op.getString(0));
		assertEquals("$('#out').show();", op.getString(1));
	}

	@Test
	public void selectRowsReachTheReplyAsWParams() throws Exception {
		JSONObject jpm = new JSONObject(event("colors")).getJSONObject("map");
		assertEquals("assignKTagSelect('color', jpm.map.list_color, 'code', 'label');", jpm.getJSONArray("op").getString(0));
		// Each row is serialised as a WParam with its own map, so index 1 is Green, the second row
		// added.
		assertEquals("Green", jpm.getJSONArray("list_color").getJSONObject(1).getJSONObject("map").getString("label"));
	}

	@Test
	public void eventActionsOwnMethodIsRefused() throws Exception {
		// event exists on the action itself, yet naming it is refused like any other method that
		// is not the example's own.
		assertTrue(event("event").endsWith("<root></root>"));
	}

	@Test
	public void aMethodOfNoSubclassIsRefused() throws Exception {
		// toString exists on every object but is not an example method, so it is refused.
		assertTrue(event("toString").endsWith("<root></root>"));
	}

	@Test
	public void aNameThatDoesNotDecryptIsRefused() throws Exception {
		// A value that does not decrypt under the key yields no method name.
		request.setParameter("m", "0123abcd");
		assertTrue(executeAction("/example_event.action").endsWith("<root></root>"));
	}

	@Test
	public void submitScripts() {
		assertEquals("$('#b').bind('click', function() { handleKTagSubmit('u','f')});", new FormSubmit("f", "b", "u").genScript());
		// A group adds a kvalidate_<group>() guard that returns before submitting when it gives
		// false, and a message switches to the WithMsg handler.
		assertEquals("$('#b').bind('click', function() { if(kvalidate_g()==false){ return; } handleKTagSubmitWithMsg('u','f','Sure?')});",
				new FormSubmit("f", "b", "u", "Sure?", "g").genScript());
		assertEquals("$('#b').bind('click', function() { handleKTagFileSubmit('u','f')});", new FileSubmit("f", "b", "u").genScript());
		assertEquals("$('#b').bind('click', function() { if(kvalidate_g()==false){ return; } handleKTagFileSubmitWithMsg('u','f','Sure?')});",
				new FileSubmit("f", "b", "u", "Sure?", "g").genScript());
		assertEquals("$('#b').bind('click', function() { handleKTagRequest('u','p')});", new UpanelSubmit("p", "b", "u").genScript());
		assertEquals("$('#b').bind('click', function() { if(kvalidate_g()==false){ return; } handleKTagRequestWithMsg('u','p','Sure?')});",
				new UpanelSubmit("p", "b", "u", "Sure?", "g").genScript());
	}
}
