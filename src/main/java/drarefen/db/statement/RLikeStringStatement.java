/*
 * Forms a starts-with LIKE pattern by appending % to the parameter value. The SQL form doubles
 * single quotes inside, so ab'c becomes 'ab''c%', while the bound form keeps the raw text.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class RLikeStringStatement extends BaseStatement {
	private static final long serialVersionUID = -4466934021727996249L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setString(index, pparam.getString(paramst.getColumn()) + "%");
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return "'" + StringUtils.replace(pparam.getString(paramst.getColumn()), "'", "''") + "%'";
	}
}
