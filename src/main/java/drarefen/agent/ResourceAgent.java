/*
 * Loads an XML resource as a DOM Document: the shared NormalResource turns the name into a file
 * path, and XMLUtil parses that file.
 */
package drarefen.agent;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

import drarefen.res.BaseResource;
import drarefen.res.NormalResource;
import drarefen.util.XMLUtil;

/**
 * 由 classpath 取得 XML 資源
 */
public class ResourceAgent {
	private static BaseResource resource = new NormalResource();

	public static Document getDocument(String name) {
		String path = resource.getPath(name);
		// A null or empty path gives null without any parsing.
		if (StringUtils.isEmpty(path)) return null;
		return XMLUtil.createDocument(path);
	}

	public static Document getConfigDocument(String name) {
		return getDocument(name);
	}
}
