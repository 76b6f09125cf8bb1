/*
 * Right-pads the trimmed parameter value with spaces to the column's declared size, so ab with
 * size 4 becomes ab followed by two spaces. Values already that long or longer are not cut, and
 * the SQL form pads first and then doubles single quotes.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class RPadStringStatement extends BaseStatement {
	private static final long serialVersionUID = -4466934021727996249L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setString(index, StringUtils.rightPad(pparam.getTrimString(paramst.getColumn()),
				paramst.getSize()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return "'"
				+ StringUtils.replace(StringUtils.rightPad(pparam.getTrimString(paramst.getColumn()),
						paramst.getSize()), "'", "''")
				+ "'";
	}
}
