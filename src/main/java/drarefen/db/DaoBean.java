/*
 * Holds one named SQL definition read from XML and turns it into SQL text for a given WParam.
 * parserCondition fills the statement, group-by and order-by lists with one map per XML element.
 * Parameter descriptors arrive through setParameter, setCondition and setDynamicList. getSql walks
 * the lists in a fixed order: statement fragments, conList clauses joined with and, group-by
 * fragments, then either the caller's ordering or the stored order fragments and default key. Each
 * fragment is kept or dropped by the same four-way check, and every {prefix} in the result becomes
 * the bean's prefix.
 */
package drarefen.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import drarefen.util.XMLUtil;
import drarefen.vo.WParam;

import ognl.Ognl;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * clone is the shallow Object.clone, so a copy shares its lists, dynamicMap and pm with the
 * original.
 */
public class DaoBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 154253358143834077L;
	protected String key = "";
	protected String prefix = "";
	/**
	 * Each map holds the fragment under "statement" plus parameter, con, value, op and test;
	 * groupList and orderList use "groupby" and "orderby" instead.
	 */
	protected List<Map<String, String>> sqlList;
	protected List<Map<String, String>> groupList;
	protected List<Map<String, String>> orderList;
	/**
	 * Default direction text written after orderKey when getSql falls back to the default
	 * ordering.
	 */
	protected String orderMethod = "";
	protected String orderKey = "";
	protected List<Parameter> paramList;
	/**
	 * Condition clauses that getSql appends with " and " after the statement fragments.
	 */
	protected List<Parameter> conList;
	protected List<Parameter> dynamicList;
	/**
	 * Keyed by column, so a later parameter with the same column replaces the map entry while both
	 * stay in dynamicList.
	 */
	protected Map<String, Parameter> dynamicMap;
	/**
	 * getSql and test take their WParam as an argument and do not read this field.
	 */
	protected WParam pm = null;

	/**
	 * Builds a TreeMap per node with the node text under vkey and five attributes under fixed
	 * keys. A null plist adds nothing. vkey must be the key getSql reads for that list.
	 */
	public void parserCondition(NodeList plist, List<Map<String, String>> list, String vkey) {
		for (int i = 0; (plist != null) && (i < plist.getLength()); i++) {
			Map<String, String> map = new TreeMap<String, String>();
			Node node = plist.item(i);
			String text = XMLUtil.getNodeValue(node);
			String parameter = XMLUtil.getAttributeValue(node, "parameter");
			String con = XMLUtil.getAttributeValue(node, "con");
			String value = XMLUtil.getAttributeValue(node, "value");
			String op = XMLUtil.getAttributeValue(node, "op");
			String test = XMLUtil.getAttributeValue(node, "test");
			map.put(vkey, text);
			map.put("parameter", parameter);
			map.put("con", con);
			map.put("value", value);
			map.put("op", op);
			map.put("test", test);
			list.add(map);
		}
	}

	public List<Parameter> getConList() {
		return conList;
	}

	public void setConList(List<Parameter> conList) {
		this.conList = conList;
	}

	/**
	 * Every collection starts empty, so getSql can iterate sqlList and conList without null
	 * checks.
	 */
	public DaoBean() {
		paramList = new ArrayList<Parameter>();
		conList = new ArrayList<Parameter>();
		sqlList = new ArrayList<Map<String, String>>();
		groupList = new ArrayList<Map<String, String>>();
		orderList = new ArrayList<Map<String, String>>();
		dynamicList = new ArrayList<Parameter>();
		dynamicMap = new TreeMap<String, Parameter>();
	}

	/**
	 * Evaluates condition as an OGNL expression against pm. A null or non-Boolean result fails the
	 * cast or unboxing; that and any other exception is printed and counts as false.
	 */
	public boolean test(WParam pm, String condition) {
		try {
			return (Boolean) Ognl.getValue(condition, pm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * A non-blank orderBy replaces all stored ordering. Example: a fragment "and a=?" with
	 * parameter a is kept only when a is non-blank in pm.
	 */
	public String getSql(WParam pm, String orderBy) {
		StringBuffer sql = new StringBuffer();
		List<Map<String, String>> slist = getSqlList();
		// The first rule that applies decides. With no condition the fragment is kept; a true test
		// keeps it; a non-blank parameter keeps it; otherwise con is compared. A false test still
		// falls through to the parameter and con checks.
		for (Map<String, String> stateMap : slist) {
			// no condition at all: always included
			if (StringUtils.isEmpty(stateMap.get("con")) && StringUtils.isEmpty(stateMap.get("parameter"))
					&& StringUtils.isEmpty(stateMap.get("test"))) {
				sql.append(" ").append(stateMap.get("statement"));
				continue;
			}
			// OGNL test expression holds
			if (!StringUtils.isEmpty(stateMap.get("test")) && test(pm, stateMap.get("test"))) {
				sql.append(" ").append(stateMap.get("statement"));
				continue;
			}
			// required parameter is present
			if (!StringUtils.isEmpty(stateMap.get("parameter")) && !pm.isTrimEmpty(stateMap.get("parameter"))) {
				sql.append(" ").append(stateMap.get("statement"));
				continue;
			}
			// value comparison on a parameter
			if (!StringUtils.isEmpty(stateMap.get("con")) && !pm.isTrimEmpty(stateMap.get("con"))) {
				String op = stateMap.get("op");
				if (StringUtils.equalsIgnoreCase("!=", op)) {
					if (!StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
						sql.append(" ").append(stateMap.get("statement"));
					}
					continue;
				}
				if (StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
					sql.append(" ").append(stateMap.get("statement"));
				}
			}
		}
		// A parameter adds its clause only when its type is non-null and its column has a
		// non-empty value in pm. The placeholders stand for comparison operators. Example: "age
		// %ge% 18" becomes "age >= 18".
		for (Parameter p : getConList()) {
			String index = p.getType();
			if (index != null && !StringUtils.isEmpty(pm.getString(p.getColumn()))) {
				String condition = p.getCondition();
				condition = condition.replaceAll("%l%", "<");
				condition = condition.replaceAll("%le%", "<=");
				condition = condition.replaceAll("%g%", ">");
				condition = condition.replaceAll("%ge%", ">=");
				condition = condition.replaceAll("%nq%", "<>");
				sql.append(" and ").append(condition);
			}
		}

		// Group fragments pass the same four checks as statements, reading "groupby".
		if (getGroupList() != null) {
			List<Map<String, String>> glist = getGroupList();
			for (Map<String, String> stateMap : glist) {
				if (StringUtils.isEmpty(stateMap.get("con")) && StringUtils.isEmpty(stateMap.get("parameter"))
						&& StringUtils.isEmpty(stateMap.get("test"))) {
					sql.append(" ").append(stateMap.get("groupby"));
					continue;
				}
				if (!StringUtils.isEmpty(stateMap.get("test")) && test(pm, stateMap.get("test"))) {
					sql.append(" ").append(stateMap.get("groupby"));
					continue;
				}
				if (!StringUtils.isEmpty(stateMap.get("parameter")) && !pm.isTrimEmpty(stateMap.get("parameter"))) {
					sql.append(" ").append(stateMap.get("groupby"));
					continue;
				}
				if (!StringUtils.isEmpty(stateMap.get("con")) && !pm.isTrimEmpty(stateMap.get("con"))) {
					String op = stateMap.get("op");
					if (StringUtils.equalsIgnoreCase("!=", op)) {
						if (!StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
							sql.append(" ").append(stateMap.get("groupby"));
						}
						continue;
					}
					if (StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
						sql.append(" ").append(stateMap.get("groupby"));
					}
				}
			}
		}
		// A null or whitespace-only orderBy falls back to the stored ordering.
		if (orderBy != null)
			orderBy = orderBy.trim();
		if (StringUtils.isEmpty(orderBy)) {
			if (getOrderList() != null) {
				List<Map<String, String>> olist = getOrderList();
				for (Map<String, String> stateMap : olist) {
					if (StringUtils.isEmpty(stateMap.get("con")) && StringUtils.isEmpty(stateMap.get("parameter"))
							&& StringUtils.isEmpty(stateMap.get("test"))) {
						sql.append(" ").append(stateMap.get("orderby"));
						continue;
					}
					if (!StringUtils.isEmpty(stateMap.get("test")) && test(pm, stateMap.get("test"))) {
						sql.append(" ").append(stateMap.get("orderby"));
						continue;
					}
					if (!StringUtils.isEmpty(stateMap.get("parameter")) && !pm.isTrimEmpty(stateMap.get("parameter"))) {
						sql.append(" ").append(stateMap.get("orderby"));
						continue;
					}
					if (!StringUtils.isEmpty(stateMap.get("con")) && !pm.isTrimEmpty(stateMap.get("con"))) {
						String op = stateMap.get("op");
						if (StringUtils.equalsIgnoreCase("!=", op)) {
							if (!StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
								sql.append(" ").append(stateMap.get("orderby"));
							}
							continue;
						}
						if (StringUtils.equalsIgnoreCase(pm.getString(stateMap.get("con")), stateMap.get("value"))) {
							sql.append(" ").append(stateMap.get("orderby"));
						}
					}
				}
			}
			// The default key is added only if orderKey is non-empty and the text has no lowercase
			// "order by" yet. An order or statement fragment that already wrote one suppresses it;
			// the match is case-sensitive.
			if (getOrderKey().length() > 0 && sql.indexOf("order by") < 0)
				sql.append(" order by ").append(getOrderKey()).append(" ").append(getOrderMethod());
		} else {
			sql.append(" order by ").append(orderBy);
		}
		// The replacement also reaches the caller's orderBy and the conList clauses.
		return StringUtils.replace(sql.toString(), "{prefix}", prefix);
	}

	/**
	 * Appends rather than replaces, adding p to both dynamicList and dynamicMap.
	 */
	public void setDynamicList(Parameter p) {
		dynamicList.add(p);
		dynamicMap.put(p.getColumn(), p);
	}

	/**
	 * index is ignored; conditions keep insertion order.
	 */
	public void setCondition(int index, Parameter p) {
		conList.add(p);
	}

	public void setParameter(Parameter p) {
		paramList.add(p);
	}

	public List<Parameter> getParamList() {
		return paramList;
	}

	public void setParamList(List<Parameter> paramList) {
		this.paramList = paramList;
	}

	public List<Map<String, String>> getSqlList() {
		return sqlList;
	}

	public void setSqlList(List<Map<String, String>> sqlList) {
		this.sqlList = sqlList;
	}

	public List<Parameter> getDynamicList() {
		return dynamicList;
	}

	/**
	 * Replaces only the list; dynamicMap keeps its entries, so the two can differ afterwards.
	 */
	public void setDynamicList(List<Parameter> dynamicList) {
		this.dynamicList = dynamicList;
	}

	public WParam getParam() {
		return pm;
	}

	public void setParam(WParam pm) {
		this.pm = pm;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// This should never happen
			throw new InternalError("Unexpected CloneNotSUpportedException: " + e.getMessage());
		}
	}

	public String getOrderKey() {
		return orderKey;
	}

	public String getOrderMethod() {
		return orderMethod;
	}

	public void setOrderKey(String orderKey) {
		this.orderKey = orderKey;
	}

	public void setOrderMethod(String orderMethod) {
		this.orderMethod = orderMethod;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Map<String, String>> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Map<String, String>> orderList) {
		this.orderList = orderList;
	}

	public List<Map<String, String>> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<Map<String, String>> groupList) {
		this.groupList = groupList;
	}

	public Map<String, Parameter> getDynamicMap() {
		return dynamicMap;
	}

	public void setDynamicMap(Map<String, Parameter> dynamicMap) {
		this.dynamicMap = dynamicMap;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

}
