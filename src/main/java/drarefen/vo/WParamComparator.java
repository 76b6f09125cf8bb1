/*
 * Orders WParam objects by one key, comparing getString results or getDouble results, and
 * multiplies by direction to reverse the order.
 */
package drarefen.vo;

import java.util.Comparator;

/**
 * 依 key 的值排序 WParam, asString 為字串比較否則數值比較; direction 1 升冪, -1 降冪
 */
public class WParamComparator implements Comparator<WParam> {
	private boolean asString;
	private String key;
	private int direction;

	public WParamComparator(boolean asString, String key, int direction) {
		this.asString = asString;
		this.key = key;
		this.direction = direction;
	}

	public int compare(WParam a, WParam b) {
		int r = asString ? a.getString(key).compareTo(b.getString(key)) : Double.compare(a.getDouble(key), b.getDouble(key));
		// With direction -1, a result of 1 becomes -1; with direction 0, every pair compares
		// equal.
		return r * direction;
	}
}
