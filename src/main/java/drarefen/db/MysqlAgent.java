/*
 * Copies JDBC result rows into WParam objects, one per row, keyed by column label. fetch collects
 * the LONGVARBINARY columns from the metadata first. Each row stores every column's getObject
 * value, and when such columns exist, getLob adds their bytes decoded as UTF-8 under the same
 * label.
 */
package drarefen.db;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import drarefen.vo.WParam;

import org.apache.commons.io.IOUtils;

public class MysqlAgent extends BaseQueryAgent {
	@Override
	public void getLob(ResultSet rs, ResultSetMetaData mrs, WParam param, List<Integer> lobCols) throws SQLException {
		InputStream in;
		for (int k = 0; k < lobCols.size(); k++) {
			int i = lobCols.get(k);
			String name = mrs.getColumnLabel(i);
			if (mrs.getColumnType(i) == Types.LONGVARBINARY) {
				try {
					in = rs.getBinaryStream(i);
					// A null stream, as for SQL NULL, adds no decoded text for that column.
					if (in != null) {
						byte[] d = IOUtils.toByteArray(in);
						in.close();
						param.addParameter(name, new String(d, "UTF-8"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void fetch(List<WParam> dataList, ResultSet rs, int size) throws Exception {
		List<Integer> lobCols = new ArrayList<Integer>();
		ResultSetMetaData mrs = rs.getMetaData();
		for (int i = 1; i <= mrs.getColumnCount(); i++) {
			if (mrs.getColumnType(i) == Types.LONGVARBINARY) {
				lobCols.add(i);
			}
		}
		// size 0 reads every row. Otherwise reading stops once the list, counting rows it already
		// held, reaches size. Example: size 5 with 3 present adds at most 2.
		if (size == 0 || dataList.size() < size) {			
			if (lobCols.size() > 0) {
				while (rs.next()) {
					WParam param = new WParam();
					for (int i = 1; i <= mrs.getColumnCount(); i++) {
						param.addParameter(mrs.getColumnLabel(i), rs.getObject(i));
					}
					getLob(rs, mrs, param, lobCols);
					dataList.add(param);
					if (size != 0 && dataList.size() >= size)
						return;
				}
			} else {
				while (rs.next()) {
					WParam param = new WParam();
					for (int i = 1; i <= mrs.getColumnCount(); i++) {
						param.addParameter(mrs.getColumnLabel(i), rs.getObject(i));
					}
					dataList.add(param);
					if (size != 0 && dataList.size() >= size) {
						return;
					}
				}
			}
		}
	}
}
