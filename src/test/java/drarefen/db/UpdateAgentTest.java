/*
 * Checks UpdateAgent, configured with the dao keys q_update_jobs and mark_update_job and the
 * status upd_done. setUp seeds dr_upd with WriteRow's class name and a class name that does not
 * exist, both at status 0. The assertions require that WriteRow runs once, writing one log row,
 * and that its row is marked 1, while the unknown class's row stays 0.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.agent.UpdateAgent;
import drarefen.upd.BaseUpdateObj;

/** J10: the update runner. */
public class UpdateAgentTest {

	/** The caller's update: writes a row. */
	public static class WriteRow extends BaseUpdateObj {
		private static final long serialVersionUID = 1L;

		/**
		 * Writes the single dr_upd_log row that the test counts, inside its own DBAgent
		 * transaction.
		 */
		public void action() throws Exception {
			DBAgent agent = new DBAgent();
			agent.startTransaction();
			agent.executeUpdate("insert into dr_upd_log values ('written')");
			agent.endTransaction();
		}
	}

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_upd", "drop table if exists dr_upd_log",
				"create table dr_upd (upd_id varchar(200) primary key, upd_status int)", "create table dr_upd_log (msg varchar(20))",
				"insert into dr_upd values ('" + WriteRow.class.getName() + "', 0), ('drarefen.no.SuchUpdate', 0)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_upd", "drop table if exists dr_upd_log");
	}

	@Test
	public void runsEachNamedClassAndMarksItsRow() {
		UpdateAgent agent = new UpdateAgent();
		agent.setSelectName("q_update_jobs");
		agent.setUpdateName("mark_update_job");
		agent.setStatus("upd_done");
		// No run method is called, so the work must already have happened while the setters above
		// configured the agent.
		assertEquals(1, QueryAgent.queryListByDirect("default", null, "select * from dr_upd_log").size());
		assertEquals(1, QueryAgent.queryByDirect("default", null, "select upd_status from dr_upd where upd_id = '" + WriteRow.class.getName() + "'")
				.getInt("upd_status"));
		assertEquals(0, QueryAgent.queryByDirect("default", null, "select upd_status from dr_upd where upd_id = 'drarefen.no.SuchUpdate'")
				.getInt("upd_status"));
	}
}
