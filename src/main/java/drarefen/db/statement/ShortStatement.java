/*
 * Binds the column's parameter value as a short and renders the same short as unquoted decimal
 * text, so the literal and the bound value agree.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class ShortStatement extends BaseStatement {
	private static final long serialVersionUID = -7542785822600528651L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setShort(index, pparam.getShort(paramst.getColumn()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return pparam.getShort(paramst.getColumn()) + "";
	}

}
