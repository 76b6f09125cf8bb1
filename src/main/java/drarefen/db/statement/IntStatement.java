/*
 * Binds the column's parameter value as an int and renders the same int as unquoted decimal text,
 * which needs no escaping because it holds only digits and a possible minus sign.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class IntStatement extends BaseStatement {
	private static final long serialVersionUID = 6486928918443159529L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setInt(index, pparam.getInt(paramst.getColumn()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return pparam.getInt(paramst.getColumn()) + "";
	}
}
