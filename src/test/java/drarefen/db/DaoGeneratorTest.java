/*
 * Checks that generated dao definitions work end to end. DaoGenerator.make writes dao_gen.xml from
 * the table metadata of the "ha" data source, and the test then inserts, updates and reads rows
 * through DBAgent and QueryAgent using the generated keys. It also checks the MS SQL and
 * PostgreSQL DDL scripts written for the same source, and runs the PostgreSQL one. A second
 * generation covers a table with a blob and a table with no key. setUp creates dr_gen on
 * "default", and tearDown drops all three tables.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.util.FileUtil;
import drarefen.vo.WParam;

/** J9: the dao generator over data source "ha" of service_jdbc.xml. */
public class DaoGeneratorTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_gen",
				"create table dr_gen (gen_seq int not null primary key, name varchar(20) not null, amount decimal(8,2), created datetime)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_gen", "drop table if exists dr_gen_lob", "drop table if exists dr_gen_nokey");
	}

	@Test
	public void generatedDaosRunThroughQueryAgentAndDBAgent() throws Exception {
		// The generated files go into the test classpath directory that holds service_jdbc.xml,
		// which is where later dao lookups read them from.
		String dir = new File(DaoGeneratorTest.class.getResource("/service_jdbc.xml").getPath()).getParent();
		Map<String, String> tables = new TreeMap<String, String>();
		tables.put("dr_gen", "dr_gen");
		// With the "_SEQ" argument and the gen_seq key column, the q_dr_gen dao must carry an mseq
		// entry with seq2="gen_seq", as the assertion below requires.
		DaoGenerator.make("ha", "_SEQ", null, tables, null, null, dir + "/dao/dao_gen.xml");
		String xml = FileUtil.fileString(dir + "/dao/dao_gen.xml");
		assertTrue(xml, xml.contains("name=\"q_dr_gen\"") && xml.contains("type=\"mseq\"") && xml.contains("seq2=\"gen_seq\""));

		// Clearing the sequence row makes the insert draw 1, which is the gen_seq value asserted
		// later.
		Db.exec("default", "delete from sys_sequence where name = 'dr_gen'");
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		WParam row = new WParam().addParameter("name", "first").addParameter("amount", 1.5).addParameter("created", "2024/01/02 03:04:05");
		int added = agent.executeUpdate("add_dr_gen", row);
		// row still holds the gen_seq that the insert filled in, so the update targets that same
		// row.
		int updated = agent.executeUpdate("update_dr_gen", row.addParameter("name", "renamed"));
		assertTrue(agent.msg, agent.endTransaction());
		assertEquals(1, added);
		assertEquals(1, updated);
		assertEquals(1, row.getInt("gen_seq"));
		WParam back = QueryAgent.query("q_dr_gen", new WParam().addParameter("gen_seq", 1));
		assertEquals("renamed", back.getString("name"));
		assertEquals(1.5, back.getDouble("amount"), 0);
		assertEquals("2024/01/02 03:04:05", back.getTimeString("created", "yyyy/MM/dd HH:mm:ss"));

		DaoGenerator.genMSSQL("ha");
		String mssql = FileUtil.fileString(dir + "/mssql_ha.sql");
		assertTrue(mssql, mssql.contains("CREATE TABLE [dbo].[dr_gen]") && mssql.contains("[name] nvarchar(20)")
				&& mssql.contains("PRIMARY KEY ([gen_seq])"));
		DaoGenerator.genPostgreSQL("ha");
		String pg = FileUtil.fileString(dir + "/postgresql_ha.sql");
		assertTrue(pg, pg.contains("CREATE TABLE \"dr_gen\"") && pg.contains("amount numeric(8,2)NULL"));
		// Running the generated script on "pg" proves it is valid there. The drop before it keeps
		// a leftover table from making the create fail.
		Db.exec("pg", "drop table if exists dr_gen", pg);
		Db.exec("pg", "drop table if exists dr_gen");

		// a blob outside the key is bound in the update too; a table with no key gets no update
		Db.exec("default", "drop table if exists dr_gen_lob", "drop table if exists dr_gen_nokey",
				"create table dr_gen_lob (lob_seq int not null primary key, doc blob)", "create table dr_gen_nokey (name varchar(10))");
		tables.clear();
		tables.put("dr_gen_lob", "dr_gen_lob");
		tables.put("dr_gen_nokey", "dr_gen_nokey");
		DaoGenerator.make("ha", "_SEQ", null, tables, null, null, dir + "/dao/dao_gen.xml");
		// The reload is what lets the generated dao keys for dr_gen_lob be used by the DBAgent
		// calls below.
		DaoLoader.init(); // the dao pool takes the file anew
		xml = FileUtil.fileString(dir + "/dao/dao_gen.xml");
		assertTrue(xml, xml.contains("name=\"q_dr_gen_nokey\"") && !xml.contains("update_dr_gen_nokey"));
		agent = new DBAgent();
		agent.startTransaction();
		row = new WParam().addParameter("doc", "first");
		added = agent.executeUpdate("add_dr_gen_lob", row);
		updated = agent.executeUpdate("update_dr_gen_lob", row.addParameter("doc", "second"));
		assertTrue(agent.msg, agent.endTransaction() && added == 1 && updated == 1);
	}
}
