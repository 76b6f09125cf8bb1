package drarefen.db;

import java.util.Map;
import java.util.TreeMap;

/**
 * <br>
 * info: 数据库的表结构
 */
public class SchemaInfo {

    /**
     * 名称
     */
    public String name = "";

    /**
     * 表集合
     */
    public Map<String, TableInfo> tables = null;

    /**
     * 无参构造器
     */
    public SchemaInfo() {
        this.tables = new TreeMap<String, TableInfo>();
    }

    /***
     * 参数构造器
     * @param name 名称
     */
    public SchemaInfo(String name) {
        this.name = name;
        this.tables = new TreeMap<String, TableInfo>();
    }

    /**
     * @param name 表名
     * @return 返回表信息
     */
    public TableInfo addTable(String name) {
        if (!tables.containsKey(name)) {
            tables.put(name, new TableInfo(name));
        }
        return tables.get(name);
    }

}
