/*
 * Binds and renders an end timestamp. The now() column uses DatePlus.getEndTimestamp, and any
 * other column is converted from the parameter map by ParamUtil.getEndTimestampFromString.
 * getSQLString formats the resulting timestamp with the Oracle to_date mask or as a quoted
 * slash-separated string.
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
import drarefen.util.ParamUtil;
import drarefen.vo.WParam;

public class ETimestampStatement extends BaseStatement {
	private static final long serialVersionUID = 6031859419602739770L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws Exception {
		String v = paramst.getColumn();
		if (v.equalsIgnoreCase("now()")) {// special treat,if column is now()
			// The Date stored under the key now() is the current time, not the end timestamp that
			// is bound.
			pparam.addParameter(v, new Date());// param key fixed
			pstm.setTimestamp(index, DatePlus.getEndTimestamp());
		} else {
			pstm.setTimestamp(index, ParamUtil.getEndTimestampFromString(pparam, v));
		}
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		String v = paramst.getColumn();
		String sql = "";
		try {
			Timestamp st = null;
			if (v.equalsIgnoreCase("now()")) {// special treat,if column is now()
				st = DatePlus.getEndTimestamp();
			} else {
				st = ParamUtil.getEndTimestampFromString(pparam, v);
			}
			if (DBLoader.isOracle(dskey)) { // if oracle, use to_date()
				// A null timestamp still produces the wrapper, with empty text inside to_date or
				// inside the quotes.
				sql += "to_date('"
						+ (st == null ? "" : DatePlus.date2DateString(new Date(st.getTime()),
								"yyyyMMddHHmmss")) + "','yyyyMMddhh24miss')";
			} else {
				sql += "'"
						+ (st == null ? "" : DatePlus.date2DateString(new Date(st.getTime()),
								"yyyy/MM/dd HH:mm:ss")) + "'";
			}
		} catch (Exception e) {
			// Any exception, including one from the conversion, falls back to an empty quoted
			// literal.
			sql += "''";
		}
		return sql;
	}
}
