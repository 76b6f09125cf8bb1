/*
 * Binds the current instant and stores the same Date under the trimmed column name. getSQLString
 * renders that stored value, so the bound and rendered forms describe one moment only if add ran
 * first.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import drarefen.db.DBAgent;
import drarefen.db.DBLoader;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class NowStatement extends BaseStatement {

	private static final long serialVersionUID = -6710611537036115120L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		Date now = new Date();
		Timestamp st = new Timestamp(now.getTime());
		pstm.setTimestamp(index, st);
		pparam.addParameter(paramst.getColumn().trim(), now);
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		String sql = "";
		if (DBLoader.isOracle(dskey)) { // 若為oracle時的日期處理
			// The 14-digit Java pattern lines up field for field with Oracle's yyyyMMddhh24miss
			// mask.
			sql += "to_date('"
				+ pparam.getTimeString(paramst.getColumn(), "yyyyMMddHHmmss")
				+ "','yyyyMMddhh24miss')";
		} else {
			// Other databases get a quoted yyyy/MM/dd HH:mm:ss string.
			sql += "'" + pparam.getTimeString(paramst.getColumn(), "yyyy/MM/dd HH:mm:ss") + "'";
		}
		return sql;
	}
}
