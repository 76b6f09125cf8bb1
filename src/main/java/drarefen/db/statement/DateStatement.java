/*
 * Binds a date column in one of two ways: as the current time when the column name is now(), or as
 * a timestamp read from the parameter map. It also renders the matching date literal, using
 * to_date for Oracle and a quoted string for other databases.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import drarefen.db.DBAgent;
import drarefen.db.DBLoader;
import drarefen.db.Parameter;
import drarefen.util.DatePlus;
import drarefen.vo.WParam;

public class DateStatement extends BaseStatement {
	private static final long serialVersionUID = 4073820323662361191L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		String v = paramst.getColumn();
		// For now(), the current Date is also stored under the literal key now(), while the bound
		// timestamp comes from a separate new Date call.
		if (v.equalsIgnoreCase("now()")) {// special treat,if column is now()
			pparam.addParameter(v, new Date());// param key fixed
			pstm.setTimestamp(index, new Timestamp(new Date().getTime()));
		} else {
			pstm.setTimestamp(index, pparam.getTimestamp(v));
		}
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		String v = paramst.getColumn();
		String sql = "";
		if (v.equalsIgnoreCase("now()")) {// special treat,if column is now()
			if (DBLoader.isOracle(dskey)) { // if oracle, use to_date()
				// Each call reads the clock afresh, so this literal need not equal the time that
				// add bound.
				sql += "to_date('" + DatePlus.date2DateString(new Date(), "yyyyMMddHHmmss")
						+ "','yyyyMMddhh24miss')";
			} else {
				// Other databases get a quoted yyyy/MM/dd HH:mm:ss string.
				sql += "'" + DatePlus.date2DateString(new Date(), "yyyy/MM/dd HH:mm:ss") + "'";
			}
		} else {
			try {
				if (DBLoader.isOracle(dskey)) {
					sql += "to_date('" + DatePlus.date2DateString(pparam.getDate(v), "yyyyMMddHHmmss")
							+ "','yyyyMMddhh24miss')";
				} else {
					sql += "'" + DatePlus.date2DateString(pparam.getDate(v), "yyyy/MM/dd HH:mm:ss")
							+ "'";
				}
			} catch (Exception e) {
				// Any failure reading or formatting the stored date yields an empty quoted literal
				// instead of an exception.
				sql += "''";
			}
		}
		return sql;
	}
}
