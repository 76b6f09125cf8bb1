/*
 * Loads named code lists from a locale-specific service_code XML resource and falls back to the
 * plain file. Each code's rows come in a fixed order: fixed pdata rows, then SQL statements run on
 * the default source, then BaseCode classes run against the current request session, then data
 * rows. When the code_pool setting is "true", lists are cached per locale in codePools, which init
 * fills lazily. Otherwise the XML is read and every source is run again on each call.
 * loadCodeValue scans a list for a row whose key column matches.
 */
package drarefen.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import drarefen.agent.ResourceAgent;
import drarefen.code.BaseCode;
import drarefen.log.LogUtil;
import drarefen.util.XMLUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.RequestUtils;
import org.apache.struts2.ServletActionContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeLoader {
	/**
	 * Maps each raw locale key to its name-to-bean pool, and the TreeMap inner pools keep names
	 * sorted. The ConcurrentHashMap lets loadCode check for a pool without a lock while init
	 * itself is synchronized.
	 */
	private static Map<String, Map<String, CodeBean>> codePools = new ConcurrentHashMap<String, Map<String, CodeBean>>();

	/**
	 * Fills the pool for one locale and registers it once it is filled, so a reader never sees a
	 * pool in the making. Each locale key is loaded at most once, even when no file is found (an
	 * empty pool is registered then). Pools are keyed by the raw
	 * locale, so "default" and "" get separate pools. A later code with the same name replaces the
	 * earlier one and is logged.
	 */
	private synchronized static void init(String locale) {
		// Checks again inside the lock, so two threads that both found no pool load it only once.
		if (codePools.get(locale) != null) return;
		Map<String, CodeBean> codePool = new TreeMap<String, CodeBean>();
		String poolKey = locale;
		// Example: "en" becomes "_en" and reads service_code_en.xml, while "default" or an empty
		// locale reads service_code.xml directly.
		if (StringUtils.isEmpty(locale) || StringUtils.equalsIgnoreCase(locale, "default")) locale = ""; else locale = "_" + locale;
		Document doc = ResourceAgent.getDocument("service_code" + locale + ".xml");
		if (doc == null) doc = ResourceAgent.getDocument("service_code.xml");
		if (doc != null) {
			NodeList cList = XMLUtil.getNodeList(doc, "*//code");
			for (int j = 0; j < cList.getLength(); j++) {
				Node node = cList.item(j);
				String name = XMLUtil.getAttributeValue(node, "name");
				CodeBean bean = getBean(node);
				// getBean never returns null, so every code node found is stored.
				if (bean != null) {
					if (codePool.containsKey(name)) LogUtil.write("system", "load code replace:" + name);
					codePool.put(name, bean);
				}
			}
		}
		codePools.put(poolKey, codePool);
	}

	/**
	 * Wraps getData's rows in a new bean. Statements and classes run at load time, so a cached
	 * pool keeps the results from that moment.
	 */
	public static CodeBean getBean(Node node) {
		CodeBean bean = new CodeBean();
		List<WParam> values = getData(node);
		bean.setValues(values);
		return bean;
	}

	public static List<WParam> getData(Node node) {
		List<WParam> values = new ArrayList<WParam>();
		NodeList pList = XMLUtil.getNodeList(node, "pdata");
		for (int i = 0; pList != null && i < pList.getLength(); i++) {
			Node pnode = pList.item(i);
			NodeList cList = XMLUtil.getNodeList(pnode, "col");
			WParam data = new WParam();
			for (int j = 0; j < cList.getLength(); j++) {
				Node cnode = cList.item(j);
				String name = XMLUtil.getAttributeValue(cnode, "name");
				String value = XMLUtil.getNodeValue(cnode);
				data.add(name, value);
			}
			values.add(data);
		}
		pList = XMLUtil.getNodeList(node, "statement");
		for (int i = 0; pList != null && i < pList.getLength(); i++) {
			Node pnode = pList.item(i);
			String statement = XMLUtil.getNodeValue(pnode);
			// The statement text runs directly on the "default" data source with no parameters,
			// and its rows are appended after the pdata rows.
			List<WParam> data = QueryAgent.queryListByDirect("default", null, statement);
			values.addAll(data);
		}
		pList = XMLUtil.getNodeList(node, "class");
		for (int i = 0; pList != null && i < pList.getLength(); i++) {
			Node pnode = pList.item(i);
			try {
				String c = XMLUtil.getNodeValue(pnode);

				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				// Falls back to the loader of the Struts RequestUtils class when the thread has no
				// context loader.
				if (classLoader == null) classLoader = RequestUtils.class.getClassLoader();
				BaseCode obj = (BaseCode) classLoader.loadClass(c).newInstance();
				// Needs an active Struts request, because the session comes from
				// ServletActionContext. Any failure, including a class that does not extend
				// BaseCode, lands in the catch below and skips only that class.
				values.addAll(obj.execute(ServletActionContext.getRequest().getSession()));
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.write("system", e);
			}
		}

		pList = XMLUtil.getNodeList(node, "data");
		for (int i = 0; pList != null && i < pList.getLength(); i++) {
			Node pnode = pList.item(i);
			NodeList cList = XMLUtil.getNodeList(pnode, "col");
			WParam data = new WParam();

			for (int j = 0; j < cList.getLength(); j++) {
				Node cnode = cList.item(j);
				String name = XMLUtil.getAttributeValue(cnode, "name");
				String value = XMLUtil.getNodeValue(cnode);
				data.add(name, value);
			}
			values.add(data);
		}
		return values;
	}

	public static List<WParam> loadCode(String name) {
		return loadCode(name, "");
	}

	public static List<WParam> loadCode(String name, String locale) {
		if (!ConfigAgent.equals("code_pool", "true")) {
			// Uses the same locale-to-file mapping as init, but the file is read and the code
			// rebuilt on every call.
			if (StringUtils.isEmpty(locale) || StringUtils.equalsIgnoreCase(locale, "default")) locale = ""; else locale = "_" + locale;
			Document doc = ResourceAgent.getDocument("service_code" + locale + ".xml");
			if (doc == null) doc = ResourceAgent.getDocument("service_code.xml");
			// Selects the code node whose name attribute equals name, under any top-level element.
			Node node = XMLUtil.getNode(doc, "*/code[@name='" + name + "']");
			return getData(node);
		} else {
			// Checks without a lock, and init checks again under its lock.
			if (codePools.get(locale) == null) init(locale);
			return codePools.get(locale).get(name).getValues();
		}
	}

	public static String loadCodeValue(String name, String keyColumn, String valueColumn, String key) {
		return loadCodeValue(name, keyColumn, valueColumn, key, "");
	}

	/**
	 * Returns valueColumn of the first row whose keyColumn matches key, or "" when no row matches.
	 * Example: rows {id:1,label:A} and {id:2,label:B} with key "2" return "B".
	 */
	public static String loadCodeValue(String name, String keyColumn, String valueColumn, String key, String locale) {
		List<WParam> list = loadCode(name, locale);
		for (WParam data : list) {
			if (data.equals(keyColumn, key)) return data.getString(valueColumn);
		}
		return "";
	}
}
