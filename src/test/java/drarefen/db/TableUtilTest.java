/*
 * Checks TableUtil's CRUD built from table metadata: insert, find, exists, update, modifyUpdate
 * and delete on dr_acc inside one DBAgent transaction. Each boolean result is appended to one
 * string, so a single assertion shows which step gave an unexpected result. Other tests cover the
 * bind order in updates, a sequence configured for dr_seqd.s_no together with wide decimals, and
 * the Errors recorded for a missing key, values that are too long, empty strings and conditions
 * naming no column.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.vo.WParam;

/** J5: schema-driven CRUD from table metadata. */
public class TableUtilTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		// the key a_id sorts before the other columns
		Db.exec("default", "drop table if exists dr_acc", "drop table if exists dr_seqd",
				"create table dr_acc (a_id int not null primary key, b_name varchar(5) not null, c_amount decimal(8,2), d_note varchar(20))",
				// service_dao.xml gives s_no a sequence
				"create table dr_seqd (s_id int not null primary key, s_no int, big decimal(12,0))");
		new DBAccessor().init();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_acc", "drop table if exists dr_seqd");
	}

	private static WParam acc(int id, String name, double amount) {
		// Fills every dr_acc column. d_note is "n" plus the id, so row 3 gets "n3", which the
		// condition update in the first test then matches.
		return new WParam().addParameter("a_id", id).addParameter("b_name", name).addParameter("c_amount", amount).addParameter("d_note", "n" + id);
	}

	private static WParam row(int id) {
		// Returns null when no row has the id, which the checks after deletes and key changes rely
		// on.
		return QueryAgent.queryByDirect("default", null, "select * from dr_acc where a_id = " + id);
	}

	@Test
	public void crudFromTableMetadata() {
		Errors errors = new Errors();
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		// the condition forms bind the condition's values in WHERE; a partial update checks only what it writes
		String steps = "" + TableUtil.insert(agent, "dr_acc", acc(1, "ann", 10.5), errors)
				+ TableUtil.insert(agent, "dr_acc", Arrays.asList(acc(2, "bob", 20), acc(3, "cid", 30)), errors)
				+ TableUtil.find(agent, "dr_acc", new WParam().addParameter("a_id", 2), errors)
				+ TableUtil.exists(agent, "dr_acc", new WParam().addParameter("a_id", 9), errors)
				+ TableUtil.update(agent, "dr_acc", acc(1, "amy", 11), errors)
				+ TableUtil.modifyUpdate(agent, "dr_acc", new WParam().addParameter("a_id", 2).addParameter("d_note", "changed"), errors)
				+ TableUtil.update(agent, "dr_acc", acc(0, "cyd", 33), new WParam().addParameter("d_note", "n3"), errors)
				+ TableUtil.modifyUpdate(agent, "dr_acc", new WParam().addParameter("c_amount", 44), new WParam().addParameter("a_id", 0), errors)
				+ TableUtil.delete(agent, "dr_acc", new WParam().addParameter("a_id", 1), errors);
		boolean committed = agent.endTransaction();
		// agent.msg is shown as the failure message if the string differs.
		assertEquals(agent.msg, "truetruetruefalsetruetruetruetruetrue", steps);
		assertTrue(agent.msg, committed);

		// Traced through: row 1 is deleted, row 2 changes only its note, and row 3 becomes row 0
		// with name cyd, note n3 and amount 44, so row(3) is null.
		assertEquals(null, row(1));
		assertEquals("bob", row(2).getString("b_name"));
		assertEquals("changed", row(2).getString("d_note"));
		assertEquals(20.0, row(2).getDouble("c_amount"), 0);
		assertEquals(44.0, row(0).getDouble("c_amount"), 0);
		assertEquals("cyd", row(0).getString("b_name"));
		assertEquals("n3", row(0).getString("d_note"));
		assertEquals(null, row(3));
		// An empty string means no step recorded an error.
		assertEquals("", errors.ToString("\n"));
	}

	@Test
	public void updateBindsTheKeyAfterTheValues() throws Exception {
		// The three rows hold different values, so a value bound in the key's place would update
		// the wrong row or none at all.
		Db.exec("default", "delete from dr_acc", "insert into dr_acc values (7,'old',1,'x'),(8,'keep',2,'y'),(9,'nine',3,'z')");
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		boolean updated = TableUtil.update(agent, "dr_acc", acc(7, "new", 5), new Errors());
		boolean modified = TableUtil.modifyUpdate(agent, "dr_acc", new WParam().addParameter("a_id", 8).addParameter("b_name", "mod"), new Errors());
		// a partial update by a condition on a column that is not a key
		boolean byNote = TableUtil.modifyUpdate(agent, "dr_acc", new WParam().addParameter("c_amount", 4), new WParam().addParameter("d_note", "z"), new Errors());
		assertTrue(agent.msg, agent.endTransaction() && updated && modified && byNote);
		assertEquals(4.0, row(9).getDouble("c_amount"), 0);
		assertEquals("new", row(7).getString("b_name"));
		assertEquals(5.0, row(7).getDouble("c_amount"), 0);
		assertEquals("mod", row(8).getString("b_name"));
		// Row 8 keeps its amount of 2, so the partial update left the column it did not name
		// alone.
		assertEquals(2.0, row(8).getDouble("c_amount"), 0);
	}

	@Test
	public void insertDrawsAConfiguredSequenceAndKeepsWideDecimals() throws Exception {
		// Clearing the sequence row makes the first draw 1 and the second 2.
		Db.exec("default", "delete from dr_seqd", "delete from sys_sequence where name = 'dr_seqd'");
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		// Neither insert names s_no, so the configured sequence must fill it. 123456789012 is
		// beyond int range, so reading it back with getLong checks the decimal(12,0) value is kept
		// whole.
		boolean inserted = TableUtil.insert(agent, "dr_seqd", new WParam().addParameter("s_id", 1).addParameter("big", 123456789012L), new Errors())
				&& TableUtil.insert(agent, "dr_seqd", new WParam().addParameter("s_id", 2), new Errors());
		assertTrue(agent.msg, agent.endTransaction() && inserted);
		List<WParam> rows = QueryAgent.queryListByDirect("default", null, "select * from dr_seqd order by s_id");
		assertEquals(1, rows.get(0).getInt("s_no"));
		assertEquals(2, rows.get(1).getInt("s_no"));
		assertEquals(123456789012L, rows.get(0).getLong("big"));
	}

	@Test
	public void errorsOfAMissingKeyAndOfTooLongValues() {
		Errors errors = new Errors();
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		// a_id is not null and is missing, so the insert fails, an error is recorded under a_id,
		// and the transaction does not commit.
		boolean inserted = TableUtil.insert(agent, "dr_acc", new WParam().addParameter("b_name", "x"), errors);
		assertFalse(agent.endTransaction() || inserted);
		assertTrue(errors.errors.containsKey("a_id"));

		errors = new Errors();
		agent = new DBAgent();
		agent.startTransaction();
		// "toolong" has 7 characters against varchar(5). 1234567.5 needs 7 integer digits where
		// decimal(8,2) allows 6. Both are reported, with b_name carrying exactly one message.
		boolean updated = TableUtil.update(agent, "dr_acc", acc(2, "toolong", 1234567.5), errors);
		assertFalse(agent.endTransaction() || updated);
		assertTrue(errors.errors.keySet().toString(), errors.errors.containsKey("b_name") && errors.errors.containsKey("c_amount"));
		assertEquals(1, errors.errors.get("b_name").messages.size());

		// an empty value, as a request gives it, is missing too
		errors.clear();
		agent = new DBAgent();
		agent.startTransaction();
		// new String("") is a distinct empty instance, so the missing check has to compare
		// content, not identity with the literal.
		updated = TableUtil.update(agent, "dr_acc", acc(2, new String(""), 1), errors);
		assertFalse(agent.endTransaction() || updated);
		assertTrue(errors.errors.keySet().toString(), errors.errors.containsKey("b_name"));

		// a condition naming no column runs nothing
		errors.clear();
		agent = new DBAgent();
		agent.startTransaction();
		// "nothing" names no column of dr_acc, so no condition can be built and the update returns
		// false.
		updated = TableUtil.update(agent, "dr_acc", acc(2, "x", 1), new WParam().addParameter("nothing", "1"), errors);
		assertFalse(agent.endTransaction() || updated);
	}
}
