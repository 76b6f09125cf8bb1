/*
 * Always binds and renders the constant N, and records it in the parameter map under the trimmed
 * column name so later readers of that key see the value that was written.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class DefaultNStatement extends BaseStatement {
	private static final long serialVersionUID = 1991849692691507634L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setString(index, "N");
		pparam.addParameter(paramst.getColumn().trim(), "N");
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return "'N'";
	}
}
