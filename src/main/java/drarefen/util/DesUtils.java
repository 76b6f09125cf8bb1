/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding, and writes the
 * ciphertext as lowercase hex. toHex and fromHex are package-private so that AESUtil can share
 * them.
 */
package drarefen.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密, 密文以十六進位字串表示(可放入網址與 replaceAll)
 */
public class DesUtils {

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// The key's UTF-8 bytes are cut or zero-padded to the 8 bytes that DES takes.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES"));
		return cipher;
	}

	public static String getEncString(String key, String text) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
	}

	public static String getDesString(String key, String hex) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(fromHex(hex)), "UTF-8");
	}

	static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps a negative byte in one pair of hex digits, so -1 becomes ff
			// and not ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static byte[] fromHex(String hex) {
		// Each pair of characters becomes one byte, and an odd last character is dropped. For
		// example, "0a1" gives one byte with value 10.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}
}
