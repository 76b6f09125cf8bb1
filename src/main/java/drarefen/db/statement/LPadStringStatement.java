/*
 * Left-pads the trimmed parameter value with spaces to the column's declared size before binding
 * or rendering. For example, 12 with size 5 becomes three spaces then 12. Values already that long
 * pass unchanged, because leftPad never truncates.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class LPadStringStatement extends BaseStatement {
	private static final long serialVersionUID = -4466934021727996249L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		pstm.setString(index, StringUtils.leftPad(pparam.getTrimString(paramst.getColumn()),
				paramst.getSize()));
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		// Quotes are doubled after padding, so the padded width counts each original quote only
		// once.
		return "'"
				+ StringUtils.replace(StringUtils.leftPad(pparam.getTrimString(paramst.getColumn()),
						paramst.getSize()), "'", "''")
				+ "'";
	}
}
