/*
 * Checks text against a number format.
 */
package drarefen.util;

/**
 * 資料檢查
 */
public class CheckUtil {
	/**
	 * 是否為整數部分最多 intDigits 位、小數部分最多 fracDigits 位的數字
	 */
	public static boolean isNumber(String text, int intDigits, int fracDigits) {
		if (text == null) return false;
		// The second match requires a digit, because the first alone accepts "-" or ".". With
		// limits 3 and 2, "12.5" passes and "1234" fails.
		return text.trim().matches("[-+]?\\d{0," + Math.max(intDigits, 0) + "}(\\.\\d{0," + Math.max(fracDigits, 0) + "})?")
				&& text.trim().matches(".*\\d.*");
	}
}
