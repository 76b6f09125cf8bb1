/*
 * Binds or inlines a string parameter: add sets the value read from pparam under the parameter's
 * column name on the prepared statement, and getSQLString returns that value as a quoted SQL
 * literal, so O'Brien becomes 'O''Brien'.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class StringStatement extends BaseStatement {

    private static final long serialVersionUID = 3683855377699735260L;

    @Override
    public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam, Parameter paramst) throws SQLException {
        pstm.setString(index, pparam.getString(paramst.getColumn()));
    }

    @Override
    public String getSQLString(String dskey, WParam pparam, Parameter paramst) throws SQLException {
        String value = pparam.getString(paramst.getColumn());
        // double single quotes so the value stays one SQL literal
        return new StringBuilder("'").append(value == null ? null : value.replace("'", "''")).append("'").toString();
    }
}
