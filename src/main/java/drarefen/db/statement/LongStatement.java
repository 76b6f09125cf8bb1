/*
 * Binds the column's parameter value as a long and renders the same long as unquoted decimal text,
 * keeping the bound and rendered forms numerically identical.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class LongStatement extends BaseStatement {
	private static final long serialVersionUID = -1859877757268026378L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setLong(index, pparam.getLong(paramst.getColumn()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return pparam.getLong(paramst.getColumn()) + "";
	}
}
