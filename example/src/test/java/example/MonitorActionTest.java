package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J24: the monitor base of both packages, through the caller's monitor actions. */
public class MonitorActionTest extends WebTestCase {

	/** The caller's monitor action of drarefen.action. */
	static class ActionMonitor extends drarefen.action.MonitorAction {
		private static final long serialVersionUID = 1L;

		boolean user(String id, String pwd) {
			return isLegalUser(id, pwd);
		}

		boolean connection() {
			return isLegalConnection();
		}

		void reply(String data) {
			response("text/plain", data);
		}
	}

	/** The caller's monitor action of drarefen.monitor. */
	static class MonitorMonitor extends drarefen.monitor.MonitorAction {
		private static final long serialVersionUID = 1L;

		boolean user(String id, String pwd) {
			return isLegalUser(id, pwd);
		}

		boolean connection() {
			return isLegalConnection();
		}

		void reply(String data) {
			response("application/json", data);
		}
	}

	private boolean[] check(String address, boolean monitorPackage) {
		request.setRemoteAddr(address);
		if (monitorPackage) {
			MonitorMonitor m = new MonitorMonitor();
			return new boolean[] { m.connection(), m.user("monitor", "secret"), m.user("monitor", "wrong"), m.user("", "secret"),
					m.user("other", "secret") };
		}
		ActionMonitor m = new ActionMonitor();
		return new boolean[] { m.connection(), m.user("monitor", "secret"), m.user("monitor", "wrong"), m.user("", "secret"),
				m.user("other", "secret") };
	}

	@Test
	public void legalUsersAndConnections() {
		// standAlone points the action context at the mock request, so the address set in check is
		// the one the actions see.
		standAlone();
		for (boolean monitorPackage : new boolean[] { false, true }) {
			boolean[] loopback = check("127.0.0.1", monitorPackage);
			assertTrue(loopback[0] && loopback[1]);
			assertFalse(loopback[2] || loopback[3] || loopback[4]);
			assertTrue(check("10.0.0.6", monitorPackage)[0]);
			assertTrue(check("10.0.0.5", monitorPackage)[0]);
			assertFalse(check("10.0.0.9", monitorPackage)[0]);
		}
	}

	@Test
	public void responseWritesUtf8() throws Exception {
		standAlone();
		new ActionMonitor().reply("狀態 ok");
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		assertEquals("狀態 ok", response.getContentAsString());
		// A fresh response and context let the second action write into an empty body.
		response = new org.springframework.mock.web.MockHttpServletResponse();
		standAlone();
		new MonitorMonitor().reply("{}");
		assertEquals("{}", response.getContentAsString());
	}
}
