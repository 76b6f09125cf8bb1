/*
 * Draws the next number from the DBAgent, passing a second sequence key when one is configured. It
 * binds the number either as a DecimalFormat string or as an int. The value is stored under the
 * trimmed column name, which getSQLString later reads, so add must run first on the same WParam.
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

public class MseqStatement extends BaseStatement {

	private static final long serialVersionUID = -3561245530406065527L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		if (paramst.getFormat().length() > 0) {
			// A format of 00000 turns sequence 42 into the string 00042.
			NumberFormat formatter = new DecimalFormat(paramst.getFormat());
			int seq = 0;
			// An empty second name selects the single-key getSequence overload.
			if (StringUtils.isEmpty(paramst.getSeqName2())) {
				seq = dbAgent.getSequence(paramst.getSeqName());
			} else {
				seq = dbAgent.getSequence(paramst.getSeqName(), paramst.getSeqName2());
			}
			String seq2 = formatter.format(seq);
			pstm.setString(index, seq2);
			pparam.addParameter(paramst.getColumn().trim(), seq2);// column key
		} else {
			int seq = 0;
			if (StringUtils.isEmpty(paramst.getSeqName2())) {
				seq = dbAgent.getSequence(paramst.getSeqName());
			} else {
				seq = dbAgent.getSequence(paramst.getSeqName(), paramst.getSeqName2());
			}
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
			// With no format, the stored int is rendered unquoted, matching the setInt branch in
			// add.
			sql = pparam.getInt(paramst.getColumn()) + "";
		}
		return sql;
	}
}
