/*
 * Tests the code lists of CodeLoader and the settings of ConfigAgent. setUp puts two color_ rows
 * in system_code and installs an action context whose mock request has a session holding user ann.
 * UserCode reads that user when a code list includes its class. codes joins each row as code=name,
 * so one assertion checks both the order of the rows and where they came from.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.opensymphony.xwork2.ActionContext;

import drarefen.code.BaseCode;
import drarefen.vo.WParam;

/** J7: code lists from service_code.xml; J8: settings from service_config.xml. */
public class CodeLoaderTest {

	/** The caller's code class: rows from the session. */
	public static class UserCode extends BaseCode {
		private static final long serialVersionUID = 1L;

		/**
		 * Returns one row with code U whose name is the session's user, which is ann in these
		 * tests.
		 */
		public List<WParam> execute(HttpSession session) {
			List<WParam> rows = new ArrayList<WParam>();
			rows.add(new WParam().addParameter("code", "U").addParameter("name", session.getAttribute("user")));
			return rows;
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "delete from system_code where sys_code like 'color_%'",
				"insert into system_code values ('color_b', 'blue'), ('color_g', 'green')");
		// An ActionContext must exist before ServletActionContext.setRequest can store the request
		// in it.
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute("user", "ann");
		ServletActionContext.setRequest(request);
	}

	private static String codes(List<WParam> rows) {
		StringBuilder sb = new StringBuilder();
		for (WParam row : rows) sb.append(row.getString("code")).append('=').append(row.getString("name")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void codeListsPerLocale() throws Exception {
		// The expected default list is R, then the system_code rows, then U from UserCode, then Z.
		assertEquals("R=紅 color_b=blue color_g=green U=ann Z=last", codes(CodeLoader.loadCode("color")));
		// The English list has a single entry, while an unknown locale such as fr falls back to
		// the default list.
		assertEquals("R=red", codes(CodeLoader.loadCode("color", "en")));
		assertEquals("R=紅 color_b=blue color_g=green U=ann Z=last", codes(CodeLoader.loadCode("color", "fr")));
		assertEquals("green", CodeLoader.loadCodeValue("color", "code", "name", "color_g"));
		assertEquals("red", CodeLoader.loadCodeValue("color", "code", "name", "R", "en"));
		// A code missing from the list gives an empty string, and an unknown list name gives an
		// empty list.
		assertEquals("", CodeLoader.loadCodeValue("color", "code", "name", "none"));
		assertEquals(0, CodeLoader.loadCode("no_such_code").size());

		// code_pool runs statements and classes once per locale
		Config.set("code_pool", "true");
		try {
			assertEquals("R=紅 color_b=blue color_g=green U=ann Z=last", codes(CodeLoader.loadCode("color", "default")));
			Db.exec("default", "insert into system_code values ('color_r', 'rose')");
			// The rose row inserted just before is absent, so the list came from the pool.
			assertEquals("R=紅 color_b=blue color_g=green U=ann Z=last", codes(CodeLoader.loadCode("color", "default")));
		} finally {
			// Turns pooling off again and removes every color_ row, so later tests start without
			// them.
			Config.set("code_pool", "false");
			Db.exec("default", "delete from system_code where sys_code like 'color_%'");
		}
	}

	@Test
	public void settings() {
		// A key that isn't set reads as an empty string, and retries reads as 0 through getInt.
		assertEquals("target/test-logs", ConfigAgent.getConfigValue("log_dir"));
		assertEquals("", ConfigAgent.getConfigValue("no_such_key"));
		assertEquals(3, ConfigAgent.getInt("page_size"));
		assertEquals(0, ConfigAgent.getInt("retries"));
		assertTrue(ConfigAgent.equals("dao_pool", "TRUE"));
		assertTrue(Globals.isDBChangeSql);
	}
}
