/*
 * Builds the shared schema catalogue dbInfo by scanning every configured data source. For each
 * source it lists base tables with a vendor-specific schema filter and reads their primary keys.
 * It then runs an empty select to get column metadata and adds a ColumnInfo for each column.
 * Columns named in the sequence entries of service_dao.xml are marked auto, and their Parameter
 * gets the sequence details. An exception stops the scan of the current source only; its
 * connection is closed and the loop moves on to the next source.
 */
package drarefen.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Iterator;

import javax.sql.DataSource;

import drarefen.log.LogUtil;
import drarefen.util.XMLUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DBAccessor {
    /**
     * Static catalogue that init fills with one schema per data source key.
     */
    public static DBInfo dbInfo = new DBInfo();

    public void init() {
      // service_dao.xml is read from the classpath through ConfigAgent's class loader and supplies
      // the sequence settings matched below.
      Document doc = XMLUtil.createDocument(ConfigAgent.class.getClassLoader().getResourceAsStream("service_dao.xml"));
      Iterator<String> it = DBLoader.getDatasourceMap().keySet().iterator();
        while(it.hasNext()) {
            String id = it.next();
            // The schema is registered before connecting, so a source whose connection fails still
            // has an entry.
            dbInfo.addSchema(id);

            Connection conn = null;
            ResultSet rs = null;
            String table = "";
            try {
                DataSource ds = DBLoader.getDataSource(id);
                conn = ds.getConnection();
                DatabaseMetaData dmd = conn.getMetaData();

                //TABLE_CAT String => table catalog (may be null)
                //TABLE_SCHEM String => table schema (may be null)
                //TABLE_NAME String => table name
                //TABLE_TYPE String => table type. Typical types are "TABLE","VIEW","SYSTEM TABLE","GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
                //REMARKS String => explanatory comment on the table
                //TYPE_CAT String => the types catalog (may be null)
                //TYPE_SCHEM String => the types schema (may be null)
                //TYPE_NAME String => type name (may be null)
                //SELF_REFERENCING_COL_NAME String => name of the designated "identifier" column of a typed table (may be null)
                //REF_GENERATION String => specifies how values in SELF_REFERENCING_COL_NAME are created. Values are "SYSTEM", "USER", "DERIVED". (may be null)
                String[] tableTypes = {"TABLE"};
                ResultSet rsTables = null;
                // The schema filter depends on the vendor: none for PostgreSQL (also with a null
                // name pattern), "dbo" for SQL Server, the configured user for Oracle, and none
                // for any other source.
                if (DBLoader.isPostgresql(id))
                    rsTables = dmd.getTables(null, null, null, tableTypes);
                else if (DBLoader.isMssql(id))
                    rsTables = dmd.getTables(null, "dbo", "%", tableTypes);
                else if (DBLoader.isOracle(id))
                    rsTables = dmd.getTables(null, DBLoader.getUser(id), "%", tableTypes);
                else
                    rsTables = dmd.getTables(null, null, "%", tableTypes);

                while (rsTables.next()) {
                    table = rsTables.getString("TABLE_NAME");
                    // A table named DECLARE, in any case, is skipped.
                    if (StringUtils.equalsIgnoreCase(table, "DECLARE")) continue;
                    TableInfo tableInfo = dbInfo.schemas.get(id).addTable(table);

                    DatabaseMetaData meta = conn.getMetaData();
                    // Primary keys are scoped the same way per vendor, with "" as the catalog
                    // where no null is passed.
                    if (DBLoader.isPostgresql(id))
                        rs = meta.getPrimaryKeys("", "", table);
                    else if (DBLoader.isMssql(id))
                        rs = meta.getPrimaryKeys(null, "dbo", table);
                    else if (DBLoader.isOracle(id))
                        rs = meta.getPrimaryKeys("", DBLoader.getUser(id), table);
                    else
                        rs = meta.getPrimaryKeys("", "", table);

                    // Key column names go in first with null values, and the column loop below
                    // replaces them with their ColumnInfo.
                    while (rs.next()) {
                        String columnName = rs.getString("COLUMN_NAME");
                        if (!tableInfo.pks.containsKey(columnName))
                            tableInfo.pks.put(columnName, null);
                    }
                    rs.close();

                    // The condition 1=0 returns no rows but full result metadata, so the column
                    // list comes from the driver without reading any data.
                    String sql = "select * from " + table + " where 1=0";
                    PreparedStatement pstm = conn.prepareStatement(sql);
                    rs = pstm.executeQuery();
                    ResultSetMetaData mrs = rs.getMetaData();
                    LogUtil.write("schema", "table:" + table);
                    for (int i = 1; i <= mrs.getColumnCount(); i++) {
                        String c_name = mrs.getColumnName(i);
                        String c_type = mrs.getColumnTypeName(i);
                        int c_size = mrs.getColumnDisplaySize(i);
                        int c_precision = mrs.getPrecision(i);
                        int c_scale = mrs.getScale(i);
                        int nullability = mrs.isNullable(i);
                        boolean canNull = false;
                        // Only columnNullable counts as nullable; columnNullableUnknown is treated
                        // as not null.
                        if (nullability == ResultSetMetaData.columnNullable) canNull = true;
                        String description = "";
                        ColumnInfo columnInfo = tableInfo.AddColumn(c_name, c_type, c_size, c_precision, c_scale, canNull, description);
                        // Replaces the placeholder key entry with this ColumnInfo and flags the
                        // column as a key.
                        if (tableInfo.pks.containsKey(mrs.getColumnName(i))) {
                            tableInfo.pks.put(mrs.getColumnName(i), columnInfo);
                            columnInfo.pk = true;
                        }
                        // Looks under the sequence element with this source's id for an element
                        // named after the table whose column attribute equals the column name.
                        // Example: <sequence id="default"><ORDERS column="ID"/></sequence> marks
                        // ORDERS.ID.
                        Node snode = XMLUtil.getNode(doc, "*//sequence[@id='" + id + "']/" + tableInfo.name + "[@column='" + columnInfo.name + "']");
                        if (snode != null) {
                            columnInfo.auto = true;
                            // seqName holds the table name and seqName2 the column name.
                            columnInfo.parameter.seqName = tableInfo.name;
                            columnInfo.parameter.seqName2 = columnInfo.name;
                            // The parameter type becomes "mseq" when the type attribute is absent
                            // or empty. Prefix and format are copied as given.
                            if (!StringUtils.isEmpty(XMLUtil.getAttributeValue(snode, "type")))
                                columnInfo.parameter.type = XMLUtil.getAttributeValue(snode, "type");
                            else
                                columnInfo.parameter.type = "mseq";
                            columnInfo.parameter.prefix = XMLUtil.getAttributeValue(snode, "prefix");
                            columnInfo.parameter.format = XMLUtil.getAttributeValue(snode, "format");
                        }

                        LogUtil.write("schema", columnInfo.toString());
                    }
                    // The statement and result set are closed per table; an exception before this
                    // jumps straight to the catch below.
                    pstm.close();
                    rs.close();
                }

                rsTables.close();

            } catch (Exception ex) {
                // The last table name reached is logged to show where the scan of this source
                // stopped.
                ex.printStackTrace();
                LogUtil.write("sys", "table:" + table);
                LogUtil.write("sys", ex);
            } finally {
                try {
                    // Runs on both the success and the failure path for each source.
                    conn.close();
                } catch (Exception ex) {
                    LogUtil.write("sys", ex);
                }
            }
        }

    }
}
