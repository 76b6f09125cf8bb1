/*
 * Holds one table's columns in two views that share the same ColumnInfo objects: a TreeMap sorted
 * by name and a list in insertion order. It also keeps name-sorted maps of the primary-key and
 * auto columns. A column must be added through AddColumn before SetPrimaryKey or SetAuto can mark
 * it.
 */
package drarefen.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <br>
 * info: 数据库表信息
 */
public class TableInfo {

    /**
     * 表名称
     */
    public String name = "";

    /**
     * 字段集合
     */
    public Map<String, ColumnInfo> columns = null;

    /**
     * 字段列表
     */
    public List<ColumnInfo> columnsList = null;

    /**
     * key的列表
     */
    public Map<String, ColumnInfo> pks = null;

    /**
     * 自增字段
     */
    public Map<String, ColumnInfo> autos = null;
    /**
     * 无参构造器
     */

    public TableInfo() {
        // The TreeMap keys are case-sensitive and sorted by name, while columnsList keeps the
        // order in which columns were added.
        this.columns = new TreeMap<String, ColumnInfo>();
        this.columnsList = new ArrayList<ColumnInfo>();

        this.pks = new TreeMap<String, ColumnInfo>();
        this.autos = new TreeMap<String, ColumnInfo>();
    }

    /**
     * 参数构造器
     *
     * @param name 名称
     */
    public TableInfo(String name) {
        this.name = name;
        this.columns = new TreeMap<String, ColumnInfo>();
        this.columnsList = new ArrayList<ColumnInfo>();

        this.pks = new TreeMap<String, ColumnInfo>();
        this.autos = new TreeMap<String, ColumnInfo>();
    }

    /**
     * 添加列信息
     *
     * @param name        字段名称
     * @param type        类型
     * @param size        长度
     * @param precision   精度
     * @param scale       点后
     * @param canNull     能否为空
     * @param description 备注
     * @return 返回字段信息
     */
    public ColumnInfo AddColumn(String name, String type, int size, int precision, int scale, boolean canNull,
                                String description) {
        // A new name is created and appended to the list. A repeated name updates the existing
        // object in place, so the list keeps a single entry at its first position, and the pk and
        // auto flags stay as they were.
        if (!columns.containsKey(name)) {
            columns.put(name, new ColumnInfo(name, type, size, precision, scale, canNull, description));
            columnsList.add(columns.get(name));
        } else {
            columns.get(name).description = description;
            columns.get(name).canNull = canNull;
            columns.get(name).type = type;
            columns.get(name).size = size;
            columns.get(name).precision = precision;
            columns.get(name).scale = scale;
        }
        return columns.get(name);
    }

    /**
     * 设置主键
     *
     * @param name name
     */
    public void SetPrimaryKey(String name) {
        // A name not yet added is ignored. The pk flag is set on the shared object, so it shows
        // through both columns and columnsList.
        if (this.columns.containsKey(name)) {
            pks.put(name, this.columns.get(name));
            this.columns.get(name).pk = true;
        }
    }

    /**
     * 设置自增字段
     *
     * @param name name
     */
    public void SetAuto(String name) {
        // As with primary keys, an unknown name is ignored and the auto flag is set on the shared
        // ColumnInfo.
        if (this.columns.containsKey(name)) {
            autos.put(name, this.columns.get(name));
            this.columns.get(name).auto = true;
        }
    }

}
