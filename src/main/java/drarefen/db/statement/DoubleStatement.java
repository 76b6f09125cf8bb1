/*
 * Binds the column's parameter value as a double and renders it with Java's double-to-string
 * conversion, so a value of 5 appears as 5.0 in the SQL text.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class DoubleStatement extends BaseStatement {
	private static final long serialVersionUID = -8482551048447301084L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setDouble(index, pparam.getDouble(paramst.getColumn()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return pparam.getDouble(paramst.getColumn()) + "";
	}

}
