/*
 * Binds the user returned by ThreadCenter.getUser and stores it under the trimmed column name.
 * getSQLString calls getUser again rather than reading the map, and doubles quotes so ab'c renders
 * as 'ab''c'.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.sys.ThreadCenter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class OpStatement extends BaseStatement {

	private static final long serialVersionUID = 1387212431784488821L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setString(index, ThreadCenter.getUser());
		pparam.addParameter(paramst.getColumn().trim(), ThreadCenter.getUser());
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return "'" + StringUtils.replace(ThreadCenter.getUser(), "'", "''") + "'";
	}
}
