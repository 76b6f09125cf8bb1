/*
 * Renders single parameters through StatementAgent.getSQLString for data source keys mapped to the
 * oracle and mssql kinds. These keys exist only as entries in DBLoader.dbKindMap, so no such
 * server is needed. It also checks which BaseQueryAgent subclass each kind resolves to.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.vo.WParam;

/** J11: Oracle and SQL Server specifics that run without such a server. */
public class VendorSqlTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		DBLoader.dbKindMap.put("oradb", "oracle");
		DBLoader.dbKindMap.put("msdb", "mssql");
	}

	private static String sql(String dskey, String type, WParam pm) throws Exception {
		// Builds a parameter that reads key d with the given type, leaving the other constructor
		// arguments empty or zero.
		return StatementAgent.getSQLString(dskey, pm, new Parameter("1", "", "d", type, "", "", 0));
	}

	@Test
	public void dateTypesRenderToDateForOracle() throws Exception {
		WParam pm = new WParam().addParameter("d", "2024/05/06 07:08:09");
		// For Oracle, the date's digits are packed as year, month, day, hour, minute and second
		// inside to_date. The other kinds keep the quoted text as given.
		assertEquals("to_date('20240506070809','yyyyMMddhh24miss')", sql("oradb", "date", pm));
		assertEquals("'2024/05/06 07:08:09'", sql("default", "date", pm));
		assertEquals("'2024/05/06 07:08:09'", sql("msdb", "date", pm));
		assertTrue(sql("oradb", "timestamp", pm).startsWith("to_date('20240506"));
		// A single quote is doubled, and an unparsable date renders as an empty literal.
		assertEquals("'O''Neil'", sql("oradb", "string", new WParam().addParameter("d", "O'Neil")));
		assertEquals("''", sql("oradb", "date", new WParam().addParameter("d", "not a date")));
	}

	@Test
	public void eachKindReadsWithItsAgent() {
		assertTrue(BaseQueryAgent.instance("oradb") instanceof OracleAgent);
		assertTrue(BaseQueryAgent.instance("msdb") instanceof MSSQLAgent);
		assertTrue(BaseQueryAgent.instance("default") instanceof MysqlAgent);
		assertTrue(BaseQueryAgent.instance("pg") instanceof NormalDBAgent);
		assertTrue(DBLoader.isOracle("oradb") && DBLoader.isMssql("msdb") && DBLoader.isPostgresql("pg"));
	}
}
