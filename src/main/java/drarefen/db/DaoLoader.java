/*
 * Loads DaoBean definitions from XML files and hands them out by name. init reads every sql-source
 * entry of service_dao.xml into parallel path and prefix lists, then initPool parses each named
 * dao element from those files into a shared pool. loadDao runs init on first use. It serves from
 * the pool when the dao_pool setting is "true". Otherwise, or on a pool miss, it reparses the
 * files. getBean builds one bean and logs failures, returning null.
 */
package drarefen.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import drarefen.agent.ResourceAgent;
import drarefen.log.LogUtil;
import drarefen.util.XMLUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DaoLoader {
	/**
	 * daoPath and daoPrefix are parallel: index i of one belongs with index i of the other.
	 * daoPath stays null until init has run.
	 */
	protected static List<String> daoPath;
	protected static List<String> daoPrefix;

	protected static Map<String, DaoBean> daoPool;

	public static synchronized void init() {
		daoPath = new ArrayList<String>();
		daoPrefix = new ArrayList<String>();
		Document doc = ResourceAgent.getDocument("service_dao.xml");
		NodeList cList = XMLUtil.getNodeList(doc, "*//sql-source");
		for (int j = 0; j < cList.getLength(); j++) {
			Node node = cList.item(j);
			String path = XMLUtil.getAttributeValue(node, "path");
			String prefix = XMLUtil.getAttributeValue(node, "prefix");
			daoPath.add(path);
			daoPrefix.add(prefix);
		}
		initPool();		
	}

	public static synchronized void initPool() {
		// The pool is kept across calls, so a repeated initPool adds to or overwrites existing
		// entries rather than starting fresh.
		if (daoPool == null) {
			daoPool = new TreeMap<String, DaoBean>();
		}
		for (int i = 0; i < daoPath.size(); i++) {
			try {
				Document doc = ResourceAgent.getDocument(daoPath.get(i));
				if (doc != null) {
					NodeList nlist = XMLUtil.getNodeList(doc, "*/dao");
					for (int k = 0; k < nlist.getLength(); k++) {
						Node node = nlist.item(k);
						String name = XMLUtil.getAttributeValue(node, "name");
						if (!StringUtils.isEmpty(name)) {
							DaoBean bean = getBean(node);
							if (bean != null) {
								bean.setPrefix(daoPrefix.get(i));
								// Later files and later elements win; a name loaded twice is
								// logged and the newer bean replaces the older.
								if (daoPool.containsKey(name)) {
									LogUtil.write("system", new StringBuilder("load dao replace:").append(name).toString());
								}
								daoPool.put(name, bean);
								bean.setKey(name);
							}
						}
					}
				}
			} catch (Exception e) {
				// The catch is per file, so one failing file is printed and the remaining sources
				// still load.
				e.printStackTrace();
			}
		}
	}

	/**
	 * kind "3" goes to the dynamic list and kind "2" to the conditions, with its condition
	 * attribute. Any other kind becomes an ordinary parameter with seq, seq2, prefix and format.
	 * The order and direction child values set the default ordering.
	 */
	protected static DaoBean getBean(Node node) {
		try {
			DaoBean bean = new DaoBean();
			NodeList statementList = XMLUtil.getNodeList(node, "statement");
			bean.parserCondition(statementList, bean.getSqlList(), "statement");
			NodeList groupList = XMLUtil.getNodeList(node, "groupby");
			bean.parserCondition(groupList, bean.getGroupList(), "groupby");
			NodeList orderList = XMLUtil.getNodeList(node, "orderby");
			bean.parserCondition(orderList, bean.getOrderList(), "orderby");
			NodeList paramNodes = XMLUtil.getNodeList(node, "parameter");
			for (int j = 0; j < paramNodes.getLength(); j++) {
				Node paramNode = paramNodes.item(j);
				String type = StringUtils.lowerCase(XMLUtil.getAttributeValue(paramNode, "type").trim());
				String parameter = XMLUtil.getNodeValue(paramNode).trim();
				String kind = XMLUtil.getAttributeValue(paramNode, "kind").trim();
				if (StringUtils.equals(kind, "3")) {
					int size = XMLUtil.getAttIntValue(paramNode, "size");
					bean.setDynamicList(new Parameter(kind, "", parameter, type, "", "", size));
				} else if (StringUtils.equals(kind, "2")) {
					int size = XMLUtil.getAttIntValue(paramNode, "size");
					String condition = XMLUtil.getAttributeValue(paramNode, "condition").trim();
					bean.setCondition(j+1, new Parameter(kind, condition, parameter, type, "", "", size));
				} else {
					int size = XMLUtil.getAttIntValue(paramNode, "size");
					String seq = XMLUtil.getAttributeValue(paramNode, "seq");
					String seq2 = XMLUtil.getAttributeValue(paramNode, "seq2");
					String prefix = XMLUtil.getAttributeValue(paramNode, "prefix");
					String format = XMLUtil.getAttributeValue(paramNode, "format");
					bean.setParameter(new Parameter(kind, "", parameter, type, seq, seq2, prefix, format, size));
				}
			}
			String order = XMLUtil.getNodeValue(node, "order");
			String direction = XMLUtil.getNodeValue(node, "direction");
			bean.setOrderKey(order);
			bean.setOrderMethod(direction);
			return bean;
		} catch (Exception ex) {
			LogUtil.write("system", new StringBuilder("load dao error:").append(XMLUtil.getAttributeValue(node, "name")).toString());
			LogUtil.write("system", ex);			
		}
		return null;
	}

	public static DaoBean loadDao(String daoKey) {
		// Both the lock and the null check ensure concurrent first calls run init only once.
		synchronized (DaoLoader.class) {
			if (daoPath == null)
				init();
		}
		if (ConfigAgent.equals("dao_pool", "true")) {// 对象池
			// A pool hit returns the same instance to every caller, so changes made to it are seen
			// by all. A miss is logged and falls through to the file search.
			if (daoPool.containsKey(daoKey)) {
				return daoPool.get(daoKey);
			} else {
				LogUtil.write("system", new StringBuilder("daoPool no dao :").append(daoKey).toString());
			}
		}
		DaoBean bean = null;
		// Files are searched in source order and the first one defining daoKey decides, unlike the
		// pool, where the last definition wins.
		for (int i = 0; i < daoPath.size(); i++) {
			Document doc = ResourceAgent.getDocument(daoPath.get(i));
			if (doc != null) {
				Node node = XMLUtil.getNode(doc, new StringBuilder("*/dao[@name='").append(daoKey).append("']").toString());
				if (node != null) {
					// getBean has logged a dao that fails to parse; it is missing then.
					bean = getBean(node);
					if (bean != null) {
						bean.setPrefix(daoPrefix.get(i));
						bean.setKey(daoKey);
					}
					return bean;
				}
			}
		}
		// Null when no source file defines daoKey.
		return bean;
	}

	public static Map<String, DaoBean> getDaoPool() {
		return daoPool;
	}

	public static void setDaoPool(Map<String, DaoBean> daoPool) {
		DaoLoader.daoPool = daoPool;
	}

}
