/*
 * Generates a string id from the current time in hex followed by a random hex number below 50000,
 * then stores it under the trimmed column name and binds it. getSQLString quotes the stored id, so
 * add must run first.
 */
package drarefen.db.statement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Random;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class RseqStatement extends BaseStatement {

	private static final long serialVersionUID = 1420104181633607981L;

	@Override
	public void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws SQLException {
		String id = "";
		try {
			Random RANDOM = new Random();
			String systemTime = Long.toHexString(System.currentTimeMillis());
			// The random part is one to four hex characters, since the largest draw, 49999, is
			// c34f.
			String random = Integer.toHexString(RANDOM.nextInt(50000));
			// The pad width is the number held in seqName minus both hex lengths, and rightPad
			// leaves the time text unchanged whenever that width does not exceed its length.
			id = StringUtils.rightPad(systemTime,
					(Integer.parseInt(paramst.getSeqName()) - systemTime.length() - random.length()));

			id += random;
		} catch (Exception e) {
		}
		pstm.setString(index, id);
		pparam.addParameter(paramst.getColumn().trim(), id);
	}

	@Override
	public String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException {
		return "'" + StringUtils.replace(pparam.getString(paramst.getColumn()), "'", "''") + "'";
	}
}
