package drarefen.db;

import java.lang.reflect.Field;

import org.w3c.dom.Document;

import drarefen.util.XMLUtil;

/** Changes one value of the service_config.xml that ConfigAgent has loaded, for the test's run. */
public class Config {
	public static void set(String name, String value) throws Exception {
		ConfigAgent.getConfigValue(name);
		Field field = ConfigAgent.class.getDeclaredField("doc");
		field.setAccessible(true);
		XMLUtil.getNode((Document) field.get(null), "root/" + name).setTextContent(value);
	}
}
