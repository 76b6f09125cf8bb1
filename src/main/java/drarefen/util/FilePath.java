/*
 * Resolves and caches the base directories for files and for logs. Each first takes its configured
 * value, or else the directory two levels above struts.xml on the classpath. A non-empty result
 * always ends with a separator.
 */
package drarefen.util;

import java.io.File;

import drarefen.db.ConfigAgent;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class FilePath {

	/**
	 * Empty means unresolved, so the lookup repeats on every call until a non-empty value is
	 * found.
	 */
	private static String file_dir = "";
	private static String log_dir ="";

	public static String get() {
		if (StringUtils.isEmpty(file_dir)) {
			file_dir = ConfigAgent.getConfigValue("file_dir");
			if (StringUtils.isEmpty(file_dir)) {
				File f = FileUtils.toFile(FilePath.class.getClassLoader().getResource("struts.xml"));
				if (f != null && f.exists()) {
					// With struts.xml in root/WEB-INF/classes, this gives root/WEB-INF plus a
					// separator.
					file_dir = f.getParentFile().getParentFile().getPath() + File.separator;
				} else {
					file_dir = "";
				}
			}
		}
		if (StringUtils.isNotEmpty(file_dir) && !file_dir.endsWith("\\") && !file_dir.endsWith("/")) {
			file_dir += File.separator;
		}
		return file_dir;
	}

	public static String getLogDir() {
		if (StringUtils.isEmpty(log_dir)) {
			log_dir = ConfigAgent.getConfigValue("log_dir");
			if (StringUtils.isEmpty(log_dir)) {
				File f = FileUtils.toFile(FilePath.class.getClassLoader().getResource("struts.xml"));
				if (f != null && f.exists()) {
					log_dir = f.getParentFile().getParentFile().getPath() + File.separator;
				} else {
					log_dir = "";
				}
			}
		}
		if (StringUtils.isNotEmpty(log_dir) && !log_dir.endsWith("\\") && !log_dir.endsWith("/")) {
			log_dir += File.separator;
		}
		return log_dir;
	}

}
