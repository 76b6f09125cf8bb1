/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and writes the
 * ciphertext as hex using the helpers shared from DesUtils.
 */
package drarefen.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密, 密文以十六進位字串表示; key 或 iv 為 null 時用內建值
 */
public class AESUtil {
	private static final String DEFAULT_KEY = "drarefen.pager.k";
	private static final String DEFAULT_IV = "drarefen.pager.i";

	private static Cipher cipher(int mode, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key and IV bytes are cut or zero-padded to 16, so both always have 128 bits. For
		// example, a 20-byte key keeps its first 16 bytes, and a 5-byte key gets 11 zero bytes
		// added.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf((key == null ? DEFAULT_KEY : key).getBytes("UTF-8"), 16), "AES"),
				new IvParameterSpec(Arrays.copyOf((iv == null ? DEFAULT_IV : iv).getBytes("UTF-8"), 16)));
		return cipher;
	}

	public static String Encrypt(String key, String iv, String text) throws Exception {
		return DesUtils.toHex(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * Expects hex made by Encrypt with the same key and IV; with any other key or IV, decryption
	 * throws or gives the wrong text.
	 */
	public static String Decrypt(String key, String iv, String hex) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(DesUtils.fromHex(hex)), "UTF-8");
	}
}
