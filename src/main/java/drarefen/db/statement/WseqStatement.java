/*
 * Fills a parameter with a number from a database sequence: add asks dbAgent.getSeq for a number
 * under the parameter's seqName, scoped by pparam's hotel_cod value, binds it, and saves it back
 * into pparam under the trimmed column name so later steps can reuse it; getSQLString renders such
 * a stored value.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class WseqStatement extends BaseStatement {

    private static final long serialVersionUID = -3072643231246196393L;

    @Override
    public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam, Parameter paramst) throws SQLException {
        // A non-empty format turns the number into text with DecimalFormat, e.g. pattern 00000 and
        // 42 give 00042, bound as a string; otherwise it is bound as an int.
        if (paramst.getFormat().length() > 0) {
            NumberFormat formatter = new DecimalFormat(paramst.getFormat());
            int ai_seq = dbAgent.getSeq(paramst.getSeqName(), pparam.getString("hotel_cod"));
            String str_return = formatter.format(ai_seq);
            pstm.setString(index, str_return);
            pparam.addParameter(paramst.getColumn().trim(), str_return);
        } else {
            int ai_seq = dbAgent.getSeq(paramst.getSeqName(), pparam.getString("hotel_cod"));
            pstm.setInt(index, ai_seq);
            pparam.addParameter(paramst.getColumn().trim(), ai_seq);

        }
    }

    /**
     * Draws no new number; renders the value already in pparam, quoted only when a format is set.
     */
    @Override
    public String getSQLString(String dskey, WParam pparam, Parameter paramst) throws SQLException {
        String str_value = "";
        if (paramst.getFormat().length() > 0) {

            str_value = new StringBuilder("'").append(pparam.getString(paramst.getColumn())).append("'").toString();
        } else {
            str_value = new StringBuilder().append(pparam.getInt(paramst.getColumn())).toString();

        }
        return str_value;
    }
}
