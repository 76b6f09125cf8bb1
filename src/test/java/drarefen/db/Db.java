/*
 * Builds the shared test data sources and registers them with DBLoader, then recreates the
 * library's tables on "default" and "pg" from drarefen/schema.sql. The ready flag and synchronized
 * init let every test class call init first while the work happens once per JVM. exec runs ad hoc
 * SQL on any source that init has registered.
 */
package drarefen.db;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * The caller's data sources, as a Spring context would hand them to DBLoader: "default" on
 * MariaDB, "pg" on PostgreSQL and "ora", MariaDB in sql_mode=ORACLE. Runs the library's schema.
 */
public class Db {
	private static boolean ready;

	public static synchronized void init() throws Exception {
		if (ready) return;
		Map<String, DataSource> sources = new TreeMap<String, DataSource>();
		sources.put("default", source("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/test?nullDatabaseMeansCurrent=true", "root"));
		sources.put("ora", source("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/test?sessionVariables=sql_mode=ORACLE&nullDatabaseMeansCurrent=true", "root"));
		sources.put("pg", source("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/test", "postgres"));
		Map<String, String> kinds = new TreeMap<String, String>();
		// Only "default" is given a kind here. VendorSqlTest adds its own entries to this map
		// later.
		kinds.put("default", "mysql");
		DBLoader loader = new DBLoader();
		loader.setDbKindMap(kinds);
		loader.setDataSourceMap(sources);
		loader.setSquenceTable("sys_sequence");
		for (String ds : new String[] { "default", "pg" }) {
			// Dropping the tables first lets the schema's create statements succeed on a database
			// left over from an earlier run.
			exec(ds, "drop table if exists system_code", "drop table if exists sysschedule", "drop table if exists sys_sequence",
					"drop table if exists ORWS_SEQUENCE");
			InputStream in = Db.class.getClassLoader().getResourceAsStream("drarefen/schema.sql");
			// The \A delimiter reads the whole stream as one token. Comment lines are blanked
			// before the split on semicolons, and the blank pieces this leaves are skipped by
			// exec.
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
			exec(ds, schema.split(";"));
		}
		ready = true;
	}

	private static BasicDataSource source(String driver, String url, String user) {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(driver);
		ds.setUrl(url);
		ds.setUsername(user);
		ds.setPassword("");
		return ds;
	}

	/** Runs each statement on the data source; blank ones are passed over. */
	public static void exec(String dskey, String... sqls) throws Exception {
		// The source is looked up through DBLoader, so exec only works for keys that init has
		// registered.
		Connection conn = DBLoader.getDataSource(dskey).getConnection();
		try {
			Statement st = conn.createStatement();
			for (String sql : sqls) {
				if (sql.trim().length() > 0) st.execute(sql);
			}
			st.close();
		} finally {
			// The connection is closed in finally, so it is released even when a statement throws.
			conn.close();
		}
	}
}
