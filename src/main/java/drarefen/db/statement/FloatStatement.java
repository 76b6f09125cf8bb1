/*
 * Binds the column's parameter value as a float and renders it with Java's float-to-string
 * conversion, so 2 appears as 2.0 and 1.5 stays 1.5.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class FloatStatement extends BaseStatement {
	private static final long serialVersionUID = -3022079774223612405L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setFloat(index, pparam.getFloat(paramst.getColumn()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return pparam.getFloat(paramst.getColumn()) + "";
	}

}
