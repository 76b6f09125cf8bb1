/*
 * Reads Oracle query rows into WParam maps, with extra handling for CLOB and BLOB columns. fetch
 * scans the metadata once to find the LOB column indexes, copies every column of each row by
 * getObject, and then calls getLob on the same row. getLob adds each LOB column again under its
 * label, as a String or a byte array. Reading stops after size rows, or runs to the end when size
 * is 0.
 */
package drarefen.db;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import drarefen.vo.WParam;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.commons.io.IOUtils;

/**
 * <br>
 * info: Oracle结果集读取，处理大数据字段
 */
public class OracleAgent extends BaseQueryAgent {

    @Override
    public void getLob(ResultSet rs, ResultSetMetaData mrs, WParam param, List<Integer> lobIndexes) throws SQLException {
        // lobIndexes holds the 1-based JDBC column indexes collected by fetch, so only CLOB and
        // BLOB columns are visited.
        for (int k = 0; k < lobIndexes.size(); k++) {
            int i = lobIndexes.get(k);
            String name = mrs.getColumnLabel(i);
            if (mrs.getColumnType(i) == Types.CLOB) {
                StringBuffer content = new StringBuffer();
                try {
                    if (rs.getObject(i) != null) {
                        // A column object that is not an oracle.sql.CLOB fails this cast; the
                        // catch below prints the error, and the column gets an empty string.
                        CLOB data = (CLOB) rs.getObject(i);

                        if (data != null) {
                            Reader reader = data.getCharacterStream();
                            BufferedReader br = new BufferedReader(reader);
                            content.append(IOUtils.toString(br));
                            br.close();
                            reader.close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This runs after the try, so a CLOB column gets a String value even when it is
                // SQL NULL or reading fails; in those cases the value is "".
                param.addParameter(name, content.toString());
            } else if (mrs.getColumnType(i) == Types.BLOB) {
                try {
                    BLOB data = (BLOB) rs.getObject(i);
                    if (data != null) {
                        // The buffer is sized from the LOB length. readFully either fills it
                        // completely or throws, and the catch prints the error; in that case the
                        // column keeps only the value fetch added.
                        byte[] d = new byte[(int) data.length()];
                        InputStream inStream = data.getBinaryStream();
                        if (inStream != null) {
                            IOUtils.readFully(inStream, d);
                            inStream.close();
                            // A null BLOB never reaches here, so nothing is added and the raw
                            // getObject value set by fetch stays.
                            param.addParameter(name, d);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void fetch(List<WParam> dataList, ResultSet rs, int size) throws Exception {
        // 查询包含大数据字段(CLOB/BLOB)时，按字段类型单独读取
        List<Integer> lobIndexes = new ArrayList<>();
        // The LOB indexes are gathered once per result set, not once per row.
        ResultSetMetaData mrs = rs.getMetaData();

        for (int i = 1; i <= mrs.getColumnCount(); i++) {
            if (mrs.getColumnType(i) == Types.CLOB
                    || mrs.getColumnType(i) == Types.BLOB) {
                lobIndexes.add(i);
            }
        }

        // A size of 0 means no limit. If dataList already holds size or more entries, no row is
        // read.
        if (size == 0 || dataList.size() < size) {
            if (lobIndexes.size() > 0) {
                while (rs.next()) {
                    WParam param = new WParam();
                    for (int i = 1; i <= mrs.getColumnCount(); i++) {
                        // Every column is added with its raw getObject value, LOB columns
                        // included, before getLob adds the LOB columns again.
                        param.addParameter(mrs.getColumnLabel(i), rs.getObject(i));
                    }
                    // 加入大数据字段
                    this.getLob(rs, mrs, param, lobIndexes);
                    dataList.add(param);
                    // The limit is checked after each add. Starting from an empty list with size
                    // 10, the loop stops once the tenth row is in the list.
                    if (size != 0 && dataList.size() >= size) {
                        break;
                    }
                }
            } else {
                // Same loop as above, without the LOB step, used when the query has no CLOB or
                // BLOB column.
                while (rs.next()) {
                    WParam param = new WParam();
                    for (int i = 1; i <= mrs.getColumnCount(); i++) {
                        param.addParameter(mrs.getColumnLabel(i), rs.getObject(i));
                    }
                    dataList.add(param);
                    if (size != 0 && dataList.size() >= size) {
                        break;
                    }
                }
            }

        }

    }


}
