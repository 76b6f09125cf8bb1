/*
 * Tests DBAgent transactions, the change log and sequences on the default, pg and ora data
 * sources. setUp recreates dr_item, dr_ticket and a dr_ticket_seq sequence starting at 100, and
 * tearDown drops them. Each scenario makes a new DBAgent, calls startTransaction, runs updates or
 * sequence calls, and checks the result of endTransaction and the rows left behind. item builds a
 * dr_item row parameter, and count counts matching rows through QueryAgent.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.sys.ThreadCenter;
import drarefen.util.DatePlus;
import drarefen.util.FileUtil;
import drarefen.vo.WParam;

/** J3: transactions; J4: sequences and the sequence parameter types of an insert dao. */
public class DBAgentTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_item", "drop table if exists dr_ticket", "drop sequence if exists dr_ticket_seq",
				"create table dr_item (id int primary key, name varchar(20), kind varchar(5), price decimal(10,2))",
				"create table dr_ticket (id int, code int, hcode varchar(10), pcode varchar(10), wcode int, rcode varchar(40), created datetime, op varchar(20), flag char(1))",
				"create sequence dr_ticket_seq start with 100");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_item", "drop table if exists dr_ticket", "drop sequence if exists dr_ticket_seq");
	}

	private static WParam item(int id, String name, double price) {
		return new WParam().addParameter("id", id).addParameter("name", name).addParameter("kind", "A").addParameter("price", price);
	}

	private static int count(String where) {
		return QueryAgent.queryByDirect("default", null, "select count(*) as n from dr_item where " + where).getInt("n");
	}

	@Test
	public void transactionsCommitOrRollBack() {
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		// Both a dao key and a raw SQL statement go through executeUpdate, and each returns the
		// number of affected rows.
		assertEquals(1, agent.executeUpdate("add_item", item(1, "one", 1)));
		assertEquals(1, agent.executeUpdate("update dr_item set name = 'uno' where id = 1"));
		// endTransaction returns true once every step has succeeded, and the count after it shows
		// the change was kept.
		assertTrue(agent.endTransaction());
		assertEquals(1, count("name = 'uno'"));

		// a second step that fails rolls back the first
		agent = new DBAgent();
		agent.startTransaction();
		agent.executeUpdate("add_item", item(2, "two", 2));
		// Reusing id 1 breaks the primary key, which sets agent.error.
		agent.executeUpdate("add_item", item(1, "dup", 1));
		assertTrue(agent.error);
		// After the error, later updates return 0.
		assertEquals(0, agent.executeUpdate("update dr_item set name = 'x'"));
		assertFalse(agent.endTransaction());
		// msg holds the database error text and also serves as the assertion message.
		assertTrue(agent.msg, agent.msg.contains("Duplicate"));
		// Row 2, inserted before the failure, is gone after the rollback.
		assertEquals(0, count("id = 2"));

		// a batch by dao key: a row that updates nothing fails it unless allowNoUpdate
		agent = new DBAgent();
		agent.startTransaction();
		// Row 9 does not exist, so its update changes nothing and fails the batch, and row 1's new
		// price is rolled back too.
		agent.executeUpdate("update_item_price", Arrays.asList(item(1, "", 7), item(9, "", 7)));
		assertFalse(agent.endTransaction());
		assertEquals(0, count("price = 7"));
		agent = new DBAgent();
		agent.startTransaction();
		// With allowNoUpdate set to true, the missing row is accepted and row 1 keeps the new
		// price.
		agent.executeUpdate("update_item_price", Arrays.asList(item(1, "", 7), item(9, "", 7)), true);
		assertTrue(agent.endTransaction());
		assertEquals(1, count("price = 7"));

		agent = new DBAgent();
		// An unknown data source sets error at once, and endTransaction then reports failure.
		agent.startTransaction("no_such_source");
		assertTrue(agent.error);
		assertFalse(agent.endTransaction());
	}

	@Test
	public void dbChangeLogRecordsTheTransaction() {
		// The size of today's log file before the run marks where the new text starts.
		String file = FilePathOf.log("dbchange");
		long before = FileUtil.getNumSize(file);
		ThreadCenter.setUser("tester");
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		agent.executeUpdate("add_item", item(50, "logged", 1));
		agent.endTransaction();
		String log = FileUtil.fileString(file).substring((int) before);
		// The log must record the user set on the thread, the SQL with its values, the affected
		// row count and the outcome.
		assertTrue(log, log.contains("op id:tester") && log.contains("insert into dr_item") && log.contains("'logged'")
				&& log.contains("effect row:1") && log.contains("endTransaction: success:true"));
	}

	@Test
	public void sequencesOnMariaDBAndPostgreSQL() throws Exception {
		// Both sequence tables are emptied on each source, so every counter starts again at 1.
		for (String ds : new String[] { "default", "pg" }) {
			Db.exec(ds, "delete from sys_sequence", "delete from ORWS_SEQUENCE");
			DBAgent agent = new DBAgent();
			agent.startTransaction(ds);
			// Each name and key pair counts on its own: order reaches 2 under one key, while a new
			// key starts at 1.
			assertEquals(1, agent.getSequence("order", "2024"));
			assertEquals(2, agent.getSequence("order", "2024"));
			assertEquals(1, agent.getSequence("order", "2025"));
			assertEquals(1, agent.getSequence("invoice"));
			assertEquals(2, agent.getSequence("invoice"));
			assertEquals(1, agent.getSeq("room", "H1"));
			assertEquals(2, agent.getSeq("room", "H1"));
			assertTrue(ds, agent.endTransaction());
		}
		// a sequence table whose name keeps its case on PostgreSQL
		Db.exec("pg", "drop table if exists \"DrSeq\"", "create table \"DrSeq\" (name varchar(50), id varchar(50), seq int)");
		// Points the sequence table at a mixed-case name, which PostgreSQL only matches when
		// quoted; the finally block restores sys_sequence for later tests.
		new DBLoader().setSquenceTable("DrSeq");
		try {
			DBAgent agent = new DBAgent();
			agent.startTransaction("pg");
			assertEquals(1, agent.getSequence("invoice"));
			assertEquals(2, agent.getSequence("invoice"));
			assertTrue(agent.msg, agent.endTransaction());
		} finally {
			new DBLoader().setSquenceTable("sys_sequence");
			Db.exec("pg", "drop table if exists \"DrSeq\"");
		}
		// On ora, getSeq with one name reads a database sequence: successive values differ by 1,
		// and an unknown sequence gives -1.
		DBAgent ora = new DBAgent();
		ora.startTransaction("ora");
		int first = ora.getSeq("dr_ticket_seq");
		assertEquals(first + 1, ora.getSeq("dr_ticket_seq"));
		assertEquals(-1, ora.getSeq("no_such_seq"));
		// After the unknown sequence, endTransaction reports failure.
		assertFalse(ora.endTransaction());
	}

	@Test
	public void insertDaoDrawsEachParameterType() throws Exception {
		// Emptying both sequence tables and dr_ticket makes the counters of the second insert
		// predictable.
		Db.exec("default", "delete from sys_sequence", "delete from ORWS_SEQUENCE", "delete from dr_ticket");
		ThreadCenter.setUser("clerk");
		DBAgent agent = new DBAgent();
		agent.startTransaction("ora");
		WParam pm = new WParam().addParameter("branch", "AB").addParameter("hotel_cod", "H1");
		assertEquals(1, agent.executeUpdate("add_ticket", pm));
		assertEquals(1, agent.executeUpdate("add_ticket", pm));
		assertTrue(agent.msg, agent.endTransaction());
		List<WParam> rows = QueryAgent.queryListByDirect("default", null, "select * from dr_ticket order by id");
		// The second row is checked, with each of its counters at 2.
		WParam row = rows.get(1);
		// id comes from a database sequence, so only the step of 1 between the rows is fixed, not
		// its start.
		assertEquals(rows.get(0).getInt("id") + 1, row.getInt("id"));
		assertEquals(2, row.getInt("code"));
		// hcode is padded to four digits, and pcode to three digits after the branch prefix AB.
		assertEquals("0002", row.getString("hcode"));
		assertEquals("AB002", row.getString("pcode"));
		assertEquals(2, row.getInt("wcode"));
		// rcode is not a fixed value, so only its length is checked.
		assertTrue(row.getString("rcode").length() > 11);
		// created holds today's date, op the thread's user and flag a fixed N.
		assertEquals(DatePlus.getDateString("yyyy/MM/dd"), row.getTimeString("created", "yyyy/MM/dd"));
		assertEquals("clerk", row.getString("op"));
		assertEquals("N", row.getString("flag"));
		// Generated values are also written back into the parameter object given to executeUpdate.
		assertEquals("0002", pm.getString("hcode"));
		assertEquals(row.getString("rcode"), pm.getString("rcode"));
	}

	/** Where LogUtil writes a category's file today. */
	static class FilePathOf {
		static String log(String cgy) {
			// Builds the log directory, then log, then a year-and-month folder, then the category
			// followed by the two-digit day and .log.
			return drarefen.util.FilePath.getLogDir() + "log" + File.separator + DatePlus.getDateString("yyyyMM") + File.separator + cgy
					+ DatePlus.getDateString("dd") + ".log";
		}
	}
}
