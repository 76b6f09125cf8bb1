/*
 * Describes one parameter of a DAO or field: its kind, condition, column, type, up to two sequence
 * names, prefix, format and size. The seven-argument constructor delegates to the full one with an
 * empty prefix and format.
 */
package drarefen.db;

import java.io.Serializable;

/**
 * dao 或欄位的一個參數: kind 1 一般, 2 條件, 3 動態(@)
 */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 2871463092315548907L;
	/**
	 * kind and condition are protected; condition has a getter here, kind has none.
	 */
	protected String kind = "";
	protected String condition = "";
	/**
	 * These public fields can be read or overwritten directly, with no check by the constructor.
	 */
	public String column = "";
	public String type = "";
	public String seqName = "";
	public String seqName2 = "";
	public String prefix = "";
	public String format = "";
	protected int size = 0;

	public Parameter(String kind, String condition, String column, String type, String seqName, String seqName2, int size) {
		this(kind, condition, column, type, seqName, seqName2, "", "", size);
	}

	public Parameter(String kind, String condition, String column, String type, String seqName, String seqName2,
			String prefix, String format, int size) {
		this.kind = kind;
		this.condition = condition;
		this.column = column;
		this.type = type;
		this.seqName = seqName;
		this.seqName2 = seqName2;
		this.prefix = prefix;
		this.format = format;
		this.size = size;
	}

	public String getCondition() {
		return condition;
	}

	public String getColumn() {
		return column;
	}

	public String getType() {
		return type;
	}

	public String getSeqName() {
		return seqName;
	}

	public String getSeqName2() {
		return seqName2;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Turns a null format from the full constructor into an empty string, so callers can use the
	 * result without a null check.
	 */
	public String getFormat() {
		return format == null ? "" : format;
	}

	public int getSize() {
		return size;
	}
}
