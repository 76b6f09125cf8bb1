/*
 * Handles timestamp parameters with the same logic as the time handler: add binds a JDBC
 * Timestamp, taken from pparam or, for the column name now() in any case, from the clock, and
 * getSQLString renders the value as SQL text. The text form depends on whether DBLoader reports
 * the dskey data source as Oracle.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import drarefen.db.DBAgent;
import drarefen.db.DBLoader;
import drarefen.db.Parameter;
import drarefen.util.DatePlus;
import drarefen.vo.WParam;

public class TimestampStatement extends BaseStatement {

    private static final long serialVersionUID = 1826116029756433218L;

    @Override
    public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam, Parameter paramst)
            throws SQLException {
        String str_name = paramst.getColumn();
        // The current time is also stored in pparam under "now()" so later steps can read it.
        if (str_name.equalsIgnoreCase("now()")) {
            pparam.addParameter(str_name, new Date());
            pstm.setTimestamp(index, new Timestamp(new Date().getTime()));
        } else {
            pstm.setTimestamp(index, pparam.getTimestamp(str_name));
        }
    }

    @Override
    public String getSQLString(String dskey, WParam pparam, Parameter paramst)
            throws SQLException {

        String str_name = paramst.getColumn();
        String str_value = "";
        if (str_name.equalsIgnoreCase("now()")) {

            // Oracle gets to_date over a 14-digit string, where the Java pattern yyyyMMddHHmmss
            // and the Oracle mask yyyyMMddhh24miss describe the same digits; other databases get a
            // quoted yyyy/MM/dd HH:mm:ss string.
            if (DBLoader.isOracle(dskey)) {
                str_value = new StringBuilder("to_date('").append(DatePlus.date2DateString(new Date(), "yyyyMMddHHmmss")).append("','yyyyMMddhh24miss')").toString();
            } else {
                str_value = new StringBuilder("'").append(DatePlus.date2DateString(new Date(), "yyyy/MM/dd HH:mm:ss")).append("'").toString();
            }

        } else {

            try {
                if (DBLoader.isOracle(dskey)) {
                    str_value = new StringBuilder("to_date('").append(DatePlus.date2DateString(pparam.getDate(str_name), "yyyyMMddHHmmss")).append("','yyyyMMddhh24miss')").toString();
                } else {
                    str_value = new StringBuilder("'").append(DatePlus.date2DateString(pparam.getDate(str_name), "yyyy/MM/dd HH:mm:ss")).append("'").toString();
                }

            } catch (Exception e) {
                // If getDate or the formatting throws, the empty literal '' is returned so the SQL
                // text can still be built.
                str_value = "''";
            }

        }
        return str_value;
    }
}
