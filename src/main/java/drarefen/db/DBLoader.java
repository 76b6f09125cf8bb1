/*
 * Keeps data sources, database kinds and user names in static maps keyed by data-source id. The
 * maps are filled through instance setters and read through static getters, so every instance and
 * caller shares one state. No-argument getters use the id 'default'. setDataSourceMap derives kind
 * and user from each BasicDataSource, so a later setDbKindMap or setDbKind replaces those derived
 * kinds. setDataSource adds a source without deriving anything.
 */
package drarefen.db;

import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.lang.StringUtils;

public class DBLoader {

    protected static String squenceTable;
    protected static Map<String, DataSource> datasourceMap = new TreeMap<String, DataSource>();
    protected static Map<String, String> dbKindMap = new TreeMap<String, String>();
    protected static Map<String, String> userMap = new TreeMap<String, String>();

    public DBLoader() {
    }

    public void setSquenceTable(String st) {
        squenceTable = st;
    }

    public String getSquenceTable() {
        return squenceTable;
    }

    public static DataSource getDataSource() {
        return datasourceMap.get("default");
    }

    public static DataSource getDataSource(String key) {
        return datasourceMap.get(key);
    }

    public void setDataSource(DataSource datasource) {
        datasourceMap.put("default", datasource);
    }

    /**
     * Sets the data sources and derives each one's database kind and user from its driver settings.
     */
    public void setDataSourceMap(Map<String, DataSource> datasource) {
        // The map is stored as given rather than copied. Kinds and users from earlier calls stay
        // in dbKindMap and userMap, because these maps are only added to here.
        datasourceMap = datasource;
        if (datasourceMap != null) {
            for (String id : datasourceMap.keySet()) {
                DataSource ds = datasourceMap.get(id);
                // Other DataSource types get no kind or user, so their is* checks return false and
                // getUser returns an empty string.
                if (ds != null && ds instanceof BasicDataSource) {
                    BasicDataSource d = (BasicDataSource) ds;
                    // The tests run in this order and ignore case. A driver name matching none of
                    // the four, or a null name, leaves the id without a kind.
                    if (StringUtils.containsIgnoreCase(d.getDriverClassName(), "oracle")) {
                        dbKindMap.put(id, "oracle");
                    } else if (StringUtils.containsIgnoreCase(d.getDriverClassName(), "jtds") || StringUtils.containsIgnoreCase(d.getDriverClassName(), "sqlserver")) {
                        dbKindMap.put(id, "mssql");
                    } else if (StringUtils.containsIgnoreCase(d.getDriverClassName(), "mysql")) {
                        dbKindMap.put(id, "mysql");
                    } else if (StringUtils.containsIgnoreCase(d.getDriverClassName(), "postgresql")) {
                        dbKindMap.put(id, "postgresql");
                    }
                    // The user is recorded even when no kind was matched.
                    userMap.put(id, d.getUsername());
                }
            }
        }
    }

    public void init() {
    }

    public void setDbKindMap(Map<String, String> dbkind) {
        dbKindMap = dbkind;
    }

    public static String getDbKind(String dskey) {
        // A null or empty key falls back to 'default'. The is* methods below look up the key
        // exactly as given.
        if (StringUtils.isEmpty(dskey)) {
            dskey = "default";
        }
        return dbKindMap.get(dskey);
    }

    public static String getDbKind() {
        return dbKindMap.get("default");
    }

    public static boolean isOracle(String dskey) {
        // A missing entry compares as null and gives false.
        return StringUtils.equalsIgnoreCase(dbKindMap.get(dskey), "oracle");
    }

    public static boolean isOracle() {
        return StringUtils.equalsIgnoreCase(dbKindMap.get("default"), "oracle");
    }

    public static boolean isPostgresql(String dskey) {
        return StringUtils.equalsIgnoreCase(dbKindMap.get(dskey), "postgresql");
    }

    public static boolean isPostgresql() {
        return StringUtils.equalsIgnoreCase(dbKindMap.get("default"), "postgresql");
    }

    public static boolean isMssql(String dskey) {
        return StringUtils.equalsIgnoreCase(dbKindMap.get(dskey), "mssql");
    }

    public static boolean isMysql(String dskey) {
        return StringUtils.equalsIgnoreCase(dbKindMap.get(dskey), "mysql");
    }

    public static boolean isMssql() {
        return StringUtils.equalsIgnoreCase(dbKindMap.get("default"), "mssql");
    }

    public void setDbKind(String dbKind) {
        // Replaces the whole map, dropping every per-id kind, including any derived by
        // setDataSourceMap.
        dbKindMap = new TreeMap<String, String>();
        dbKindMap.put("default", dbKind);
    }

    public static Map<String, DataSource> getDatasourceMap() {
        return datasourceMap;
    }

    /**
     * @return the userMap
     */
    public static Map<String, String> getUserMap() {
        return userMap;
    }

    /**
     * @param userMap the userMap to set
     */
    public void setUserMap(Map<String, String> userMap) {
        DBLoader.userMap = userMap;
    }

    public static String getUser() {
        // An absent id yields an empty string, but an id mapped to null yields null.
        if (userMap.containsKey("default")) {
            return userMap.get("default");
        }
        return "";
    }

    public static String getUser(String dskey) {
        if (userMap.containsKey(dskey)) {
            return userMap.get(dskey);
        }
        return "";
    }
}
