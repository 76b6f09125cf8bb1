/*
 * Binds or inlines a string parameter read from pparam with getTrimString under the parameter's
 * column name: add sets it on the prepared statement at the given index, and getSQLString wraps it
 * in single quotes after doubling each quote inside, so O'Brien becomes 'O''Brien'.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

public class TrimStringStatement extends BaseStatement {

    private static final long serialVersionUID = -4466934021727996249L;

    @Override
    public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam, Parameter paramst)
            throws SQLException {
        pstm.setString(index, pparam.getTrimString(paramst.getColumn()));

    }

    @Override
    public String getSQLString(String dskey, WParam pparam, Parameter paramst) throws SQLException {
        String value = pparam.getTrimString(paramst.getColumn());
        // double single quotes so the value stays one SQL literal
        return new StringBuilder("'").append(value == null ? null : value.replace("'", "''")).append("'").toString();

    }
}
