/*
 * Creates an instance of the named class through the current thread's context class loader, using
 * its no-argument constructor.
 */
package drarefen.util;

/**
 * 由類別名稱產生實例
 */
public class ClassUtils {
	public static Object applicationInstance(String className) throws Exception {
		return Thread.currentThread().getContextClassLoader().loadClass(className).newInstance();
	}
}
