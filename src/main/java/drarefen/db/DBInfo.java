/*
 * Holds a database name and its schemas, sorted by schema name.
 */
package drarefen.db;

import java.util.Map;
import java.util.TreeMap;

public class DBInfo {

    public String name = "";
    public Map<String, SchemaInfo> schemas = new TreeMap<String, SchemaInfo>();

    public DBInfo() {
    }

    public void addSchema(String name) {
        // Re-adding a name discards the earlier SchemaInfo.
        schemas.put(name, new SchemaInfo());
    }
}
