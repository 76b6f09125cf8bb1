/*
 * Draws a number from the agent's getSequence, using the main sequence name plus, as the second
 * key, the value stored in the parameter map under the prefix name. With a format, that prefix
 * value is prepended to the formatted number. The result is stored under the trimmed column name
 * for getSQLString to read back.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class PseqStatement extends BaseStatement {

	private static final long serialVersionUID = 1188217204057487809L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		if (paramst.getFormat().length() > 0) {// number format, say 000,00000
			NumberFormat formatter = new DecimalFormat(paramst.getFormat());
			String seqName2 = pparam.getString(paramst.getPrefix());
			int seq = dbAgent.getSequence(paramst.getSeqName(), seqName2);
			// For example, prefix value AB, format 0000 and sequence 7 give AB0007.
			String seq2 = seqName2 + formatter.format(seq);
			pstm.setString(index, seq2);
			pparam.addParameter(paramst.getColumn().trim(), seq2);// column key
		} else {
			// Without a format, the prefix value still chooses the sequence key but is not part of
			// the bound int.
			String seqName2 = pparam.getString(paramst.getPrefix());
			int seq = dbAgent.getSequence(paramst.getSeqName(), seqName2);
			pstm.setInt(index, seq);
			pparam.addParameter(paramst.getColumn().trim(), seq);
		}
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		String sql = "";
		if (paramst.getFormat().length() > 0) {// formatted sequence is stored as a string
			sql = "'" + StringUtils.replace(pparam.getString(paramst.getColumn()), "'", "''") + "'";
		} else {
			sql = pparam.getInt(paramst.getColumn()) + "";
		}
		return sql;
	}
}
