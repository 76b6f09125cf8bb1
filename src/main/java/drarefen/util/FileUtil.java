/*
 * Static file helpers on java.io: sizes, existence checks, reading and writing text, byte-by-byte
 * copy and move, deletion of files and flat directories, and a line wrapper that counts
 * double-byte characters as two columns. Most methods report I/O errors only by printing the stack
 * trace. In that case fileString gives an empty string and the encoded save gives false. Paths
 * joined from a directory and a name use File.separator.
 */
package drarefen.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class FileUtil {

	public static String getSize(String path) {
		String size = "";
		File f = new File(path);
		if (f.exists()) {
			long fileSize = f.length();
			// Integer division rounds down: 1572864 bytes gives 1 MB and 1536 bytes gives 1 KB. A
			// missing path gives an empty string.
			if (fileSize >= 1048576) {
				size = (fileSize / 1048576) + " MB";
			} else if (fileSize >= 1024) {
				size = (fileSize / 1024) + " KB";
			} else {
				size = fileSize + " B";
			}
		}
		return size;
	}

	/**
	 * 取得檔案大小(長整數型態)
	 * 
	 * @param path
	 * @return
	 */
	public static long getNumSize(String path) {

		File f = new File(path);

		if (f.exists()) {
			return f.length();
		}

		// A missing file and an empty one both give 0.
		return 0;

	}

	public static void mkdirs(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static void write(String data, String path) {
		try {
			OutputStream os = new FileOutputStream(path);
			// getBytes uses the platform default charset, and an existing file is overwritten.
			os.write(data.getBytes());
			os.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 查看文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean exists(String path) {

		File file = new File(path);
		if (file.exists() && file.isFile()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 將檔案轉成字串
	 * 
	 * @param path
	 * @return
	 */
	public static String fileString(String path) {

		String result = "";
		try {
			File file = new File(path);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);
				// Sizes the buffer from available(), fills it with one read, then decodes with the
				// default charset. A missing path or a directory gives an empty string.
				byte[] data = new byte[is.available()];

				is.read(data);
				is.close();

				result = new String(data);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			result = "";
		}

		return result;

	}

	/**
	 * 將給定的檔案轉成字串,給定字集
	 * 
	 * @param path
	 * @return
	 */
	public static String fileString(String path, String encode) {
		String result = "";
		try {

			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), encode));
			String thisLine = "";
			while ((thisLine = in.readLine()) != null) {
				System.out.println(thisLine);
				// Each line is prefixed with CRLF, so the result starts with a line break and
				// every original line ending becomes CRLF. Each line is also echoed to standard
				// output.
				result += "\r\n" + thisLine;
			}
			in.close();
			return result;

		} catch (IOException ex) {
			ex.printStackTrace();
			result = "";
		}

		return result;

	}
	public static void copy(String from, String to, String fileName) {
		try {
			File file = new File(from + File.separator + fileName);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);
				OutputStream os = new FileOutputStream(to + File.separator + fileName);
				int tmp;
				while ((tmp = is.read()) != -1) {
					os.write(tmp);
				}
				os.close();
				is.close();
				return;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 複制檔案
	 * 
	 * @param from
	 * @param to
	 */
	public static void copy(String from, String to) {
		// Opening the output truncates it, so copying a path onto the same string would empty the
		// source before it is read.
		if (from.equals(to)) {
			return;
		}
		try {
			File file = new File(from);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);

				OutputStream os = new FileOutputStream(to);
				int tmp;
				while ((tmp = is.read()) != -1) {
					os.write(tmp);
				}
				os.close();
				is.close();
				return;
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	public static void xcopy(String fpath, String topath) {
		if (fpath.equals(topath)) {
			return;
		}
		mkdirs(topath);
		File file = new File(fpath);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// copy(String, String) ignores anything that isn't a file, so subdirectories are
				// skipped and only the top level is copied.
				copy(files[i].getAbsolutePath(), topath + File.separator + files[i].getName());
			}
		} else {
			return;
		}
	}

	public static void save(String data, String to) {
		// A null or empty target writes nothing. Data is encoded with the default charset.
		if (to == null || to.length() == 0) {
			return;
		}
		try {
			byte[] tmp = data.getBytes();
			OutputStream os = new FileOutputStream(to);
			os.write(tmp);
			os.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 將資料數據寫入檔案至指定的路徑(並以指定的字集別譯碼)
	 * 
	 * @param data
	 * @param to
	 * @param encode
	 * @return false when the file could not be written
	 */
	public static boolean save(String data, String to, String encode) {
		try {

			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(to), encode));

			out.write(data);
			out.close();
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void move(String from, String to, String fileName) {
		try {
			File file = new File(from + File.separator + fileName);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);
				OutputStream os = new FileOutputStream(to + File.separator + fileName);
				int tmp;
				while ((tmp = is.read()) != -1) {
					os.write(tmp);
				}
				os.close();
				is.close();
				// The source is deleted only after the copy completed without an exception. If the
				// source does not exist, nothing happens.
				file.delete();
				return;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	public static void move(String from, String to) {
		if (from.equals(to)) {
			return;
		}
		try {
			File file = new File(from);
			if (file.exists() && file.isFile()) {
				InputStream is = new FileInputStream(file);

				OutputStream os = new FileOutputStream(to);
				int tmp;
				while ((tmp = is.read()) != -1) {
					os.write(tmp);
				}
				os.close();
				is.close();
				file.delete();
				return;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static void delete(String path, String fileName) {
		File file = new File(path + File.separator + fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public static void delete(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public static void rmd(String path, String fileName) {
		File file = new File(path + File.separator + fileName);
		// File.delete removes only files and empty directories, so this clears one level. A child
		// directory that still holds entries stays, and then the parent stays too.
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			file.delete();
		} else {
			return;
		}
	}

	public static void rmd(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			file.delete();
		} else {
			return;
		}
	}

	/**
	 * 判斷字串是否為雙位元
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isDoublebyteWord(String str) {

		for (int i = 0; i < str.length(); i++) {
			byte[] b = str.substring(i, i + 1).getBytes(); // 以預設字集的首位元組判斷
			// Checks the first byte of the character in the default charset; multi-byte encodings
			// set its high bit, making it negative. ASCII 'A' gives 65 and returns false. An empty
			// string returns true.
			int temp = b[0];

			if (temp > 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 將原字串依指示的line長度以及換行字元插入新字串中，並且回傳
	 * 
	 * @param s原字串
	 * @param linePos換行的長度
	 * @param sword換行的字元或字串
	 * @return新字串
	 */
	public static String lineStr(String s, int linePos, String sword) {
		String new_str = "";

		int total_len = 0;// 目前總長度
		int brNum = 0;// 目前行數
		// Counts columns, 2 for a double-byte character and 1 otherwise, and breaks at each
		// multiple of linePos.
		for (int i = 1; i <= s.length(); i++) {
			if (FileUtil.isDoublebyteWord(s.substring(i - 1, i))) {
				total_len += 2;
				// A wide character that would cross the boundary moves to the next line and counts
				// one extra column. With linePos 4, abc followed by a wide character reaches 5,
				// becomes 6, and the separator goes before it.
				if (total_len > linePos * (brNum + 1)) {
					total_len++;
					new_str += sword + s.substring(i - 1, i);
					brNum++;
				} else if (total_len == linePos * (brNum + 1)) {
					new_str += s.substring(i - 1, i) + sword;
					brNum++;
				} else {
					new_str += s.substring(i - 1, i);
				}
			} else {
				total_len++;

				if (total_len >= linePos * (brNum + 1)) {
					new_str += s.substring(i - 1, i) + sword;
					brNum++;
				} else {
					new_str += s.substring(i - 1, i);
				}
			}
		}

		return new_str;
	}

	/**
	 * Manual run of xcopy between two fixed local directories.
	 */
	public static void main(String[] args) {
		
		xcopy("D:/project2006/photo/photo/jpg/images", "c:/images");
	}
}
