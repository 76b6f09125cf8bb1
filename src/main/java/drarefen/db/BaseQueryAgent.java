/*
 * Picks a database-specific query agent for a data source key, and declares how rows and
 * large-object columns are read into parameter lists.
 */
package drarefen.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

import drarefen.vo.WParam;

public abstract class BaseQueryAgent {
	/**
	 * Checks Oracle, then MySQL, then SQL Server, and any other kind of source gets the generic
	 * agent; each call makes a new instance.
	 */
	public static BaseQueryAgent instance(String dskey) {
		BaseQueryAgent qagent = null;
		if (DBLoader.isOracle(dskey)) {
			qagent = new OracleAgent();
		} else if (DBLoader.isMysql(dskey)) {
			qagent = new MysqlAgent();
		} else if (DBLoader.isMssql(dskey)) {
			qagent = new MSSQLAgent();
		} else {
			qagent = new NormalDBAgent();
		}
		return qagent;
	}

	public abstract void getLob(ResultSet rs, ResultSetMetaData meta, WParam item, List<Integer> lobCols) throws SQLException;

	public abstract void fetch(List<WParam> list, ResultSet rs, int maxRow) throws Exception;
}
