/*
 * Makes short random codes and self-checking token ids from fresh UUIDs. The random codes fold the
 * 32 hex digits of a dashless UUID into a fixed alphabet. A token id is such a UUID plus a
 * checksum of it and a uid, which validSSOTkId recomputes and compares. The checksum multiplies
 * two character sums read through the mapping table, so character order does not affect it.
 */
package drarefen.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KeyUtil {
	//生成8位隨機key
	public static String genLen8Key() {
		String readyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		char rtn[] = new char[8];
		String str = UUID.randomUUID().toString();

		String key = str.replaceAll("-", "");
		char[] ba = key.toCharArray();
		for (char i = 0; i < 8; i++) {
			// Each output char sums four hex chars eight apart and takes the sum mod 62 as an
			// index into readyStr; four '0' chars give 192 % 62 = 6, so 'G'.
			rtn[i] = readyStr.charAt((ba[i] + ba[8 + i] + ba[16 + i] + ba[24 + i]) % 62);
		}
		return "" + rtn[0] + rtn[1] + rtn[2] + rtn[3] + rtn[4] + rtn[5] + rtn[6] + rtn[7];
	}

	//生成5位隨機數字
	public static String genVerifyCode() {
		String readyStr = "0123456789";
		char rtn[] = new char[5];
		String str = UUID.randomUUID().toString();

		String key = str.replaceAll("-", "");
		char[] ba = key.toCharArray();
		for (char i = 0; i < 5; i++) {
			// Same fold as genLen8Key but mod 10, so four '0' chars give 192 % 10 = 2.
			rtn[i] = readyStr.charAt((ba[i] + ba[8 + i] + ba[16 + i] + ba[24 + i]) % 10);
		}
		return "" + rtn[0] + rtn[1] + rtn[2] + rtn[3] + rtn[4];
	}

	/**
	 * 產生long sso 編號
	 * @param uid
	 * @return
	 */
	public static String genSSOTkId(String uid) {
		String uuid = UUID.randomUUID().toString().replaceAll("-", "");
		return uuid + "-" + genSSOTkIdCheck(uuid, uid);
	}

	public static boolean validSSOTkId(String tkId, String uid) {
		// The generated uuid part has its dashes removed, so the first dash marks where the
		// checksum begins; a string with no dash is rejected.
		int dashPos = tkId.indexOf("-");
		if (dashPos < 0) {
			return false;
		}
		String uuid = tkId.substring(0, dashPos);
		String check = tkId.substring(dashPos + 1);
		if (check.equals(genSSOTkIdCheck(uuid, uid))) {
			return true;
		} else {
			return false;
		}
	}

	public static String genSSOTkIdCheck(String uuid, String uid) {
		return genCheckSum(uuid, uid);
	}

	/**
	 * 產生checksum 純數字, 相同的字串必定產生一樣的結果, 不同的字串應該產生不同的結果 (沒有考慮到排列)
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static String genCheckSum(String str1, String str2) {
		// Sums ignore order, so anagrams match; e.g. "AA" sums 130 and "AB" sums 131, giving
		// "17030".
		return String.valueOf(genPreCheckSum(str1) * genPreCheckSum(str2));
	}

	/**
	 * 計算英文字(只有A..Z,0..9,大小寫會被轉成大寫處理)加總
	 * @param str
	 * @return
	 */
	public static int genPreCheckSum(String str) {
		int sumStrCheck = 0;
		String strUpper = str.toUpperCase();
		for (int i = 0; i < strUpper.length(); i++) {
			String key = strUpper.substring(i, i + 1);
			// Unmapped characters such as '-' add nothing; "ab-1" upper-cases to "AB-1" and sums
			// 65+66+49 = 180.
			if (mapping.containsKey(key)) {
				sumStrCheck += mapping.get(key);
			}
		}
		return sumStrCheck;
	}

	/**
	 * Each value is the key character's own char code.
	 */
	private static Map<String, Integer> mapping = new HashMap<String, Integer>();
	static {
		mapping.put("A", 65);
		mapping.put("B", 66);
		mapping.put("C", 67);
		mapping.put("D", 68);
		mapping.put("E", 69);
		mapping.put("F", 70);
		mapping.put("G", 71);
		mapping.put("H", 72);
		mapping.put("I", 73);
		mapping.put("J", 74);
		mapping.put("K", 75);
		mapping.put("L", 76);
		mapping.put("M", 77);
		mapping.put("N", 78);
		mapping.put("O", 79);
		mapping.put("P", 80);
		mapping.put("Q", 81);
		mapping.put("R", 82);
		mapping.put("S", 83);
		mapping.put("T", 84);
		mapping.put("U", 85);
		mapping.put("V", 86);
		mapping.put("W", 87);
		mapping.put("X", 88);
		mapping.put("Y", 89);
		mapping.put("Z", 90);
		mapping.put("0", 48);
		mapping.put("1", 49);
		mapping.put("2", 50);
		mapping.put("3", 51);
		mapping.put("4", 52);
		mapping.put("5", 53);
		mapping.put("6", 54);
		mapping.put("7", 55);
		mapping.put("8", 56);
		mapping.put("9", 57);
	}
}
