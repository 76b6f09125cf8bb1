/*
 * Describes one table column. It maps the database type name to a coarse type (string, int, long,
 * float, double, date, clob, blob, ntext) and builds a Parameter from the column name, that type
 * and the size.
 */
package drarefen.db;

import drarefen.log.LogUtil;

import org.apache.commons.lang.StringUtils;

public class ColumnInfo {
	public String name = "";
	/**
	 * Coarse type derived from stype; it stays "" when the type name is not recognised.
	 */
	public String type = "";
	/**
	 * Raw type name as reported by the database metadata.
	 */
	public String stype = "";
	public String description = "";
	public int size = 0;
	public int precision = 0;
	public int scale = 0;
	public boolean pk = false;
	/**
	 * Set by DBAccessor when a sequence entry is configured for this column.
	 */
	public boolean auto = false;
	public boolean canNull = false;
	/**
	 * Built only by the full constructor; it stays null after the no-argument constructor.
	 */
	public Parameter parameter;

	public ColumnInfo() {

	}

	public ColumnInfo(String name, String stype, int size, int precision, int scale, boolean canNull, String description) {
		this.name = name;
		this.stype = stype;
		this.description = description;
		// Type names are compared ignoring case, so "VARCHAR2" and "varchar2" both map to string.
		if (StringUtils.equalsIgnoreCase(stype, "varchar") || StringUtils.equalsIgnoreCase(stype, "varchar2")
				|| StringUtils.equalsIgnoreCase(stype, "text") || StringUtils.equalsIgnoreCase(stype, "char")
				|| StringUtils.equalsIgnoreCase(stype, "nvarchar")) {
			type = "string";
		} else if (StringUtils.equalsIgnoreCase(stype, "integer") || StringUtils.equalsIgnoreCase(stype, "int") || StringUtils.equalsIgnoreCase(stype, "SMALLINT")) {
			type = "int";
		} else if (StringUtils.equalsIgnoreCase(stype, "long") || StringUtils.equalsIgnoreCase(stype, "bigint")) {
			type = "long";
		} else if (StringUtils.equalsIgnoreCase(stype, "float")) {
			type = "float";
		} else if (StringUtils.equalsIgnoreCase(stype, "DECIMAL")) {
			// DECIMAL with scale 0 maps as NUMBER does: int up to 9 digits, long above.
			if (scale > 0) type = "double";
      else if (precision > 9) type = "long";
      else type = "int";
		} else if (StringUtils.equalsIgnoreCase(stype, "NUMBER")) {
			// With scale above 0, NUMBER becomes double only if precision is also positive;
			// otherwise type stays "" and a "no type" line is logged. Examples: NUMBER(10,2) gives
			// double, NUMBER(12,0) gives long and NUMBER(5) gives int.
			if (scale > 0) {
				if (precision > 0)
					type = "double";
				else LogUtil.write("schema", "no type:" + name);
			} else {
				if (precision > 9)
					type = "long";
				else type = "int";
			}
		} else if (StringUtils.equalsIgnoreCase(stype, "NUMERIC")) {
			// NUMERIC follows the same rules as NUMBER.
			if (scale > 0) {
				if (precision > 0)
					type = "double";
				else LogUtil.write("schema", "no type:" + name);
			} else {
				if (precision > 9)
					type = "long";
				else type = "int";
			}
		} else if (StringUtils.equalsIgnoreCase(stype, "double")) {
			type = "double";
		} else if (StringUtils.equalsIgnoreCase(stype, "timestamp"))
			type = "date";
		else if (StringUtils.equalsIgnoreCase(stype, "datetime"))
			type = "date";
		else if (StringUtils.equalsIgnoreCase(stype, "date"))
			type = "date";
		else if (StringUtils.equalsIgnoreCase(stype, "clob")) {
			type = "clob";
		} else if (StringUtils.equalsIgnoreCase(stype, "blob") || StringUtils.equalsIgnoreCase(stype, "MEDIUMBLOB") || StringUtils.equalsIgnoreCase(stype, "LONGBLOB")) {
			type = "blob";
		} else if (StringUtils.equalsIgnoreCase(stype, "ntext")) {
			type = "ntext";
		} else LogUtil.write("schema", "no type:" + name);
		this.canNull = canNull;
		this.size = size;
		this.precision = precision;
		this.scale = scale;
		// pk always starts false, and DBAccessor sets it after matching the primary key metadata.
		pk = false;
		// Only the column name, the derived type and the size vary; the other arguments are the
		// fixed "1" and empty strings.
		parameter = new Parameter("1", "", name, type, "", "", "", "", size);
	}

	public String toString() {
		return "name:" + name + ",pk:" + pk + ",stype:" + stype + ",type:" + type + ",size:" + size + ",precision:" + precision + ",scale:" + scale + ",canNull:" + canNull
				+ ",description:" + description;
	}
}
