/*
 * Takes the next value from dbAgent.getSeq and binds it as a DecimalFormat string when a format is
 * configured, otherwise as an int. Either way the value is stored under the trimmed column name.
 * getSQLString renders that stored value using the same format test, so add must come first.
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

public class SeqStatement extends BaseStatement {

	private static final long serialVersionUID = 3145924132603561606L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		if (paramst.getFormat().length() > 0) {
			// For instance, format 000 turns sequence 5 into 005 and leaves 1234 as 1234, since
			// DecimalFormat does not truncate integer digits.
			NumberFormat formatter = new DecimalFormat(paramst.getFormat());
			int seq = dbAgent.getSeq(paramst.getSeqName());
			String seq2 = formatter.format(seq);
			pstm.setString(index, seq2);
			pparam.addParameter(paramst.getColumn().trim(), seq2);// column key
		} else {
			int seq = dbAgent.getSeq(paramst.getSeqName());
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
