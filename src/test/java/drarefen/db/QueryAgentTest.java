/*
 * Exercises QueryAgent over dr_item, which setUp seeds with five rows. It covers dao queries by
 * key with their optional conditions, paging, ordering and totals; dynamic parameters mixed with
 * bound ones; dao reloading when dao_pool is off; and direct SQL on a named or default source,
 * alone or inside a DBAgent transaction. The ids helper reduces rows to their id column, so each
 * whole result is compared as one string.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.vo.WParam;

/** J1: queries by dao key; J2: direct SQL. */
public class QueryAgentTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_item",
				"create table dr_item (id int primary key, name varchar(20), kind varchar(5), price decimal(10,2))",
				"insert into dr_item values (1,'alpha','A',5),(2,'beta','A',15),(3,'gamma','B',8),(4,'delta','B',30),(5,'eps','A',9.5)");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_item");
	}

	private static List<Integer> ids(List<WParam> rows) {
		List<Integer> ids = new ArrayList<Integer>();
		for (WParam row : rows) ids.add(row.getInt("id"));
		return ids;
	}

	@Test
	public void queryByDaoKeyWithConditionsPrefixAndPaging() {
		WParam pm = new WParam().addParameter("kind", "A");
		// Kind A matches ids 1, 2 and 5.
		assertEquals("[1, 2, 5]", ids(QueryAgent.queryList("q_item", pm)).toString());
		// parameter, con = value, con != value, OGNL test and a kind 2 condition
		assertEquals("[1, 2, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("onlya", "1"))).toString());
		// cheap Y keeps the rows priced under 10: alpha at 5, gamma at 8 and eps at 9.5, so ids 1,
		// 3 and 5. cheap N drops the condition entirely.
		assertEquals("[1, 3, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("cheap", "Y"))).toString());
		assertEquals("[1, 2, 3, 4, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("cheap", "N"))).toString());
		// flag Z excludes only id 3, while flag X leaves every row. Whether this condition applies
		// therefore depends on the value, not just on the key being present.
		assertEquals("[1, 2, 4, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("flag", "Z"))).toString());
		assertEquals("[1, 2, 3, 4, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("flag", "X"))).toString());
		assertEquals("[2, 3, 4, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("minid", 2))).toString());
		// minprice 10 keeps beta at 15 and delta at 30. Adding kind A leaves only beta, so the
		// conditions combine.
		assertEquals("[2, 4]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("minprice", 10))).toString());
		assertEquals("[2]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("minprice", 10).addParameter("kind", "A"))).toString());

		// paging counts every row; orderBy replaces the dao's order
		WParam paged = new WParam();
		// The two numbers are a starting row and a count. By price descending the order is 4, 2,
		// 5, 3, 1; skipping one row and taking two gives 2 and 5. The total of 5 is written back
		// into paged.
		List<WParam> page = QueryAgent.queryList("q_item", paged, 1, 2, "price desc");
		assertEquals("[2, 5]", ids(page).toString());
		assertEquals(5, paged.getInt(QueryAgent.KEY_TOTAL_RECORD));
		// query returns the first matching row.
		assertEquals("beta", QueryAgent.query("q_item", new WParam().addParameter("minprice", 10)).getString("name"));

		List<WParam> groups = QueryAgent.queryList("q_kind_count", new WParam());
		assertEquals(2, groups.size());
		// Kind A has three rows and kind B has two, so the first group returned is the one holding
		// three.
		assertEquals(3, groups.get(0).getInt("cnt"));

		// An unknown dao key yields an empty list rather than an exception, and query with no
		// match yields null.
		assertEquals(0, QueryAgent.queryList("no_such_dao", new WParam()).size());
		assertNull(QueryAgent.query("q_item", new WParam().addParameter("kind", "Z")));
	}

	@Test
	public void dynamicParametersMixWithBoundOnes() throws Exception {
		// names holds a single quote and a $ sign, so values carrying SQL and replacement-pattern
		// characters are covered alongside the bound kind.
		WParam pm = new WParam().addParameter("kind", "A").addParameter("names", new String[] { "alpha", "beta", "o'hara", "eps", "$1" })
				.addParameter("col", "price").addParameter("skip", 2);
		assertEquals("[1, 5]", ids(QueryAgent.queryList("q_item_dyn", pm)).toString());
		// a bound value with $ or \ is found like any other
		Db.exec("default", "insert into dr_item values (6,'cash','$\\\\',1)");
		try {
			assertEquals("[6]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("kind", "$\\"))).toString());
		} finally {
			// The delete is in finally so that id 6 never leaks into the expected lists of other
			// tests.
			Db.exec("default", "delete from dr_item where id = 6");
		}
	}

	@Test
	public void daoPoolOffReadsTheDaoFilesAgain() throws Exception {
		String before = ConfigAgent.getConfigValue("dao_pool");
		// With pooling off, each loadDao reads the files again, so two loads return distinct
		// objects. Restoring the old value in finally brings back one shared instance, which the
		// last assertion checks.
		Config.set("dao_pool", "false");
		try {
			assertEquals("[1, 2, 5]", ids(QueryAgent.queryList("q_item", new WParam().addParameter("kind", "A"))).toString());
			assertTrue(DaoLoader.loadDao("q_item") != DaoLoader.loadDao("q_item"));
		} finally {
			Config.set("dao_pool", before);
		}
		assertTrue(DaoLoader.loadDao("q_item") == DaoLoader.loadDao("q_item"));
	}

	@Test
	public void directSql() {
		String sql = "select id from dr_item order by id";
		// Starting at row 1 and taking 2 rows of the id-ordered result gives ids 2 and 3.
		assertEquals("[2, 3]", ids(QueryAgent.queryListByDirect("default", null, sql, 1, 2)).toString());
		// Both the empty key and the null key below read dr_item, which exists only on "default".
		assertEquals(5, QueryAgent.queryListByDirect("", null, sql).size());
		assertEquals(1, QueryAgent.queryByDirect(null, null, sql).getInt("id"));
		DBAgent agent = new DBAgent();
		agent.startTransaction();
		assertEquals(1, QueryAgent.query(agent, sql).getInt("id"));
		// A failing statement yields an empty list and still lets the transaction end true.
		assertEquals(0, QueryAgent.queryListByDirect(null, agent, "select nothing from nowhere").size());
		assertTrue(agent.endTransaction());
	}
}
