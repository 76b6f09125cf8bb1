/*
 * Reads settings from service_config.xml as the trimmed text of root/<name> elements and caches
 * the document once it loads. It also offers an integer helper and a case-insensitive equality
 * helper.
 */
package drarefen.db;

import drarefen.agent.ResourceAgent;
import drarefen.util.XMLUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

public class ConfigAgent {
  private static Document doc = null;
  
	public static String getConfigValue(String name) {
    try {
      // If the load returns null, doc stays null and the load is tried again on the next call.
      if (doc == null) {
        doc = ResourceAgent.getConfigDocument("service_config.xml");
        if (doc != null) return XMLUtil.getNodeValue(doc, "root/" + name).trim(); else return "";
      } else
        return XMLUtil.getNodeValue(doc, "root/" + name).trim();
    } catch (Exception ex) {
      // Any exception gives "" instead of propagating.
      ex.printStackTrace();
      return "";
    }
	}

	/**
	 * Empty or non-numeric values give 0.
	 */
	public static int getInt(String name) {
		try {
			return Integer.parseInt(getConfigValue(name));
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean equals(String name, String value) {
		String v = getConfigValue(name);
		return StringUtils.equalsIgnoreCase(v, value);
	}
}
