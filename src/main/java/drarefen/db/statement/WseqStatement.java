package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

/**
 * Fills a column from db.getSeq, keyed by the sequence name and this request's hotel_cod.
 */
public class WseqStatement extends BaseStatement {

    private static final long serialVersionUID = -3072643231246196393L;

    @Override
    public void add(DBAgent db, PreparedStatement ps, int ix, WParam dpm, Parameter str_pm) throws SQLException {
        // With a format the number is bound as text, e.g. pattern 00000 turns 42 into "00042";
        // otherwise as an int.
        if (str_pm.getFormat().length() > 0) {
            NumberFormat formatter = new DecimalFormat(str_pm.getFormat());
            int ai_seq = db.getSeq(str_pm.getSeqName(), dpm.getString("hotel_cod"));
            String str_return = formatter.format(ai_seq);
            ps.setString(ix, str_return);
            // Stored back so the same number can be read later under the trimmed column name.
            dpm.addParameter(str_pm.getColumn().trim(), str_return);
        } else {
            int ai_seq = db.getSeq(str_pm.getSeqName(), dpm.getString("hotel_cod"));
            ps.setInt(ix, ai_seq);
            dpm.addParameter(str_pm.getColumn().trim(), ai_seq);

        }
    }

    /**
     * Draws no new number; renders the value already in dpm, quoted only when a format is set.
     */
    @Override
    public String getSQLString(String key, WParam dpm, Parameter str_pm) throws SQLException {
        String str_value = "";
        if (str_pm.getFormat().length() > 0) {

            str_value = new StringBuilder("'").append(dpm.getString(str_pm.getColumn())).append("'").toString();
        } else {
            str_value = new StringBuilder().append(dpm.getInt(str_pm.getColumn())).toString();

        }
        return str_value;
    }
}
