/*
 * Keeps per-session pager state and turns a pager request into one page of rows plus navigation
 * numbers for a FreeMarker template. Server code first registers a pager with an addPager
 * overload, which stores a PagerBean under the pager's name in a session map. The String-dao
 * overloads record a data source and query name for database paging, while the List overloads
 * store an in-memory row list. Later requests bound to pname and pager call page() for queried
 * data or spage() for the stored list. Each picks up the stored state, applies the requested
 * method (gopage, sort, reload, size) and calls pagerQuery or pagerQuery2, which write rows and
 * counts back into pager for getPagerHtml to render.
 */
package drarefen.pager;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.Preparable;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import drarefen.action.EventAction;
import drarefen.db.QueryAgent;
import drarefen.util.AESUtil;
import drarefen.vo.WParam;
import drarefen.vo.WParamComparator;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 分页控件前台代码。分页控件包含排序和设置每一页显示的数据量的功能。
 */
public class PagerAction extends EventAction implements Preparable {

	private static final long serialVersionUID = -6138025569789410594L;

	/**
	 * session key - 保存pager对象
	 */
	protected final String PAGER_LIST_NAME = "PAGER_LIST_NAME";
	/**
	 * 保存pager名字
	 */
	protected final String PAGER_NAME = "PAGER_NAME";

	/**
	 * Session-held map from pager name to its PagerBean, created as a TreeMap when absent; each
	 * method that uses it reloads it from the session first.
	 */
	protected Map<String, PagerBean> pagerList;
	/**
	 * Name of the pager a request works on, used as the key into pagerList.
	 */
	protected String pname;
	/**
	 * Passed through AESUtil.Decrypt before reaching the template as "target".
	 */
	protected String target;
	/**
	 * Request-side pager state; when a request supplies it, page() and spage() treat it as the
	 * action to apply and fill it with the results.
	 */
	protected WParam pager = null;
	protected String root;
	/**
	 * Bean for pname, looked up or created by page(), spage(), addPager and getPager; it supplies
	 * pageSize and groupSize to the paging code.
	 */
	protected PagerBean pagerInfo;
	/**
	 * Only reached through its getter and setter; the paging code reads pagerInfo.pageSize
	 * instead.
	 */
	protected int pageSize;

	public void prepare() throws Exception {

	}

	/**
	 * Handles database-backed paging: opager is the previously stored state (query, order, page
	 * counts) and pager carries the requested method; each branch fixes page, order and direction
	 * on pager, runs pagerQuery once and returns SUCCESS.
	 */
	public String page() {
		useToken();
		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList == null) {
			pagerList = new TreeMap<String, PagerBean>();
			setSession(PAGER_LIST_NAME, pagerList);
		}
		if (pagerList.containsKey(pname)) {
			pagerInfo = pagerList.get(pname);
		} else {
			pagerInfo = new PagerBean();
			pagerList.put(pname, pagerInfo);
		}
		WParam opager = pagerInfo.getData();

		// No registered query yet, so nothing is queried and the pager renders empty.
		if (opager == null || opager.get("param") == null)
			return Action.SUCCESS;

		// With no pager from the request, a new one starts at the stored page with an empty
		// method, so control falls through to re-querying that page.
		if (pager == null) {
			pager = new WParam();
			pager.addParameter("page", opager.getInt("page"));
			pager.addParameter("totalRecord", 0);
			pager.addParameter("totalPape", 0);
			pager.addParameter("dao", "");
			pager.addParameter("method", "");
			pager.addParameter("root",
					ServletActionContext.getRequest().getContextPath());
			// The new pager becomes the bean's data right away; opager remains only as a local
			// reference to the previous state.
			pagerInfo.setData(pager);
		} else {
			pagerInfo.setData(pager);
		}

		// gopage clamps the requested page into 1..stored totalPape: with totalPape 7, page 9
		// becomes 7 and -3 becomes 1; with totalPape 0 any page becomes 1. A page of 0 skips this
		// branch.
		if (pager.getString("method").equalsIgnoreCase("gopage")
				&& (opager != null) && (pager.getInt("page") != 0)) {
			int p = pager.getInt("page");
			if (p <= 1) {
				pager.addParameter("page", 1);
			} else if (p >= opager.getInt("totalPape")) {
				pager.addParameter("page", Math.max(opager.getInt("totalPape"), 1));
			} else {
				pager.addParameter("page", p);
			}
			// Paging keeps the order and direction of the previous state.
			if (!opager.isTrimEmpty("order")) {
				pager.addParameter("order", opager.getString("order"));
				pager.addParameter("direction", opager.getString("direction"));
			}
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pagerQuery(opager);
			return Action.SUCCESS;
		}
		// Sorting on the same column as before flips asc and desc (any stored direction other than
		// asc becomes asc); a different column starts ascending. The page number stays as stored.
		if (pager.getString("method").equalsIgnoreCase("sort")
				&& (opager != null) && !pager.isTrimEmpty("order")) {
			if (opager.equalsIgnoreCase("order", pager.getString("order"))) {
				if (opager.equalsIgnoreCase("direction", "asc")) {
					pager.addParameter("direction", "desc");
				} else {
					pager.addParameter("direction", "asc");
				}
			} else {
				pager.addParameter("direction", "asc");
			}
			pager.addParameter("page", opager.getInt("page"));
			pagerQuery(opager);
			return Action.SUCCESS;
		}
		// Re-runs the stored query with the previous order, direction and page.
		if (pager.getString("method").equalsIgnoreCase("reload")
				&& (opager != null)) {
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pager.addParameter("page", opager.getInt("page"));
			pagerQuery(opager);
			return Action.SUCCESS;
		} else if (pager.getString("method").equalsIgnoreCase("size")
				&& (opager != null) && !pager.isTrimEmpty("size")) {
			// Non-positive sizes fall back to 20, and the view returns to page 1 because the old
			// page may no longer exist at the new size.
			pagerInfo.setPageSize((pager.getInt("size") > 0) ? pager
					.getInt("size") : 20);
			pager.addParameter("page", 1);
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pagerQuery(opager);
			return Action.SUCCESS;
		}
		// Any other method keeps the requested page, but values of 0 or below become 1.
		if (pager.getInt("page") <= 0)
			pager.addParameter("page", 1);

		pagerQuery(opager);
		return Action.SUCCESS;
	}

	/**
	 * 翻到那一页的查询
	 * 
	 * @param opager
	 */
	public void pagerQuery(WParam opager) {

		// Copies data source, query name and condition from the stored state and asks QueryAgent
		// for one page: page 3 with pageSize 10 gives offset 20 and limit 10.
		pager.addParameter("ds_name", opager.getString("ds_name"));
		pager.addParameter("dao", opager.getString("dao"));
		pager.addParameter("param", (WParam) opager.get("param"));
		List<WParam> list = QueryAgent.queryList(
				pager.getString("ds_name"),
				pager.getString("dao"),
				(WParam) pager.get("param"),
				(pager.getInt("page") - 1) * pagerInfo.pageSize,
				pagerInfo.pageSize,
				orderBy());

		pager.addParameter("list", list);

		// The total is read back from the condition under query_agent_total_record after queryList
		// returns.
		int totalRecord = ((WParam) pager.get("param"))
				.getInt("query_agent_total_record");
		// Ceiling division, so pageSize must be positive: 45 records at pageSize 10 give 4, raised
		// to 5 because 4*10 < 45.
		int totalPape = totalRecord / pagerInfo.pageSize;

		if (totalPape * pagerInfo.pageSize < totalRecord) {
			totalPape++;
		}
		pager.addParameter("start", (pager.getInt("page") - 1)
				* pagerInfo.pageSize);

		pager.addParameter("totalRecord", totalRecord);
		pager.addParameter("totalPape", totalPape);

		// previous never drops below 1 and next never exceeds totalPape; with zero records
		// totalPape is 0, so next and last are 0.
		pager.addParameter("previous",
				pager.getInt("page") - 1 >= 1 ? pager.getInt("page") - 1 : 1);
		pager.addParameter(
				"next",
				pager.getInt("page") + 1 <= pager.getInt("totalPape") ? pager
						.getInt("page") + 1 : pager.getInt("totalPape"));
		pager.addParameter("first", 1);

		pager.addParameter("last", pager.getInt("totalPape"));
		// Page groups are built only for a positive groupSize: with groupSize 10 and page 23 the
		// group is 3, and pageList holds "21" to "30", cut off at totalPape.
		if (pagerInfo.getGroupSize() > 0) {
			int group = (pager.getInt("page") - 1) / pagerInfo.getGroupSize()
					+ 1;
			pager.addParameter("group", group);

			int totalGroup = totalPape / pagerInfo.groupSize;
			if (totalGroup * pagerInfo.groupSize < totalPape) {
				totalGroup++;
			}
			pager.addParameter("totalGroup", totalGroup);

			ArrayList<String> plist = new ArrayList<String>();
			for (int i = (pager.getInt("group") - 1) * pagerInfo.getGroupSize()
					+ 1; i <= pager.getInt("totalPape")
					&& i < pager.getInt("group") * pagerInfo.getGroupSize() + 1; i++) {
				plist.add(i + "");
			}
			pager.addParameter("pageList", plist);
		}
		// Context path, for building links in the template.
		pager.addParameter("root",
				ServletActionContext.getRequest().getContextPath());
	}

	/**
	 * 排序字段只能是列名，排序方向只能是asc/desc
	 */
	private String orderBy() {
		// Builds the ordering string "order direction" passed to queryList. An order that is not a
		// name of letters, digits, underscores and dots (not starting with a digit) becomes empty,
		// and so does any direction other than asc or desc in any case: "name","DESC" yields "name
		// DESC", while "1;x","asc" yields " asc".
		String order = pager.getString("order");
		String direction = pager.getString("direction");
		if (order != null && order.trim().length() > 0
				&& !order.trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			order = "";
		}
		if (direction != null && direction.trim().length() > 0
				&& !direction.trim().equalsIgnoreCase("asc")
				&& !direction.trim().equalsIgnoreCase("desc")) {
			direction = "";
		}
		return order + " " + direction;
	}

	/**
	 * 对内存中的列表进行翻页和排序，方向用1/-1表示
	 */
	public String spage() {

		// In-memory counterpart of page(): the same lookup and method handling, but directions are
		// "1" and "-1" and results come from pagerQuery2 sorting the stored list.
		useToken();

		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList == null) {
			pagerList = new TreeMap<String, PagerBean>();
			setSession(PAGER_LIST_NAME, pagerList);
		}
		if (pagerList.containsKey(pname)) {
			pagerInfo = pagerList.get(pname);
		} else {
			pagerInfo = new PagerBean();
			pagerList.put(pname, pagerInfo);
		}
		WParam opager = pagerInfo.getData();

		if (opager == null || opager.get("param") == null) {
			return Action.SUCCESS;
		}
		// A new pager starts at page 0 with an empty method, which reaches the default path and
		// shows page 1. A pager supplied by the request is stored later, by pagerQuery2.
		if (pager == null) {
			pager = new WParam();
			pager.addParameter("page", 0);
			pager.addParameter("totalRecord", 0);
			pager.addParameter("totalPape", 0);
			pager.addParameter("dao", "");
			pager.addParameter("method", "");
			pager.addParameter("root",
					ServletActionContext.getRequest().getContextPath());
			pagerInfo.setData(pager);
		}

		if (pager.getString("method").equalsIgnoreCase("gopage")
				&& (opager != null) && (pager.getInt("page") != 0)) {
			int p = pager.getInt("page");
			if (p <= 1) {
				pager.addParameter("page", 1);
			} else if (p >= opager.getInt("totalPape")) {
				pager.addParameter("page", Math.max(opager.getInt("totalPape"), 1));
			} else {
				pager.addParameter("page", p);
			}
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pagerQuery2(opager);
			return Action.SUCCESS;
		}
		if (pager.getString("method").equalsIgnoreCase("sort")
				&& (opager != null) && !pager.isTrimEmpty("order")) {
			// The same column toggles between 1 and -1; any other stored direction, or a new
			// column, gives 1.
			if (opager.equalsIgnoreCase("order", pager.getString("order"))) {
				if (opager.equalsIgnoreCase("direction", "1")) {
					pager.addParameter("direction", "-1");
				} else {
					pager.addParameter("direction", "1");
				}
			} else {
				pager.addParameter("direction", "1");
			}
			pager.addParameter("page", opager.getInt("page"));
			pagerQuery2(opager);
			return Action.SUCCESS;
		}
		if (pager.getString("method").equalsIgnoreCase("reload")
				&& (opager != null)) {
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pager.addParameter("page", opager.getInt("page"));
			pagerQuery2(opager);
			return Action.SUCCESS;
		} else if (pager.getString("method").equalsIgnoreCase("size")
				&& (opager != null) && !pager.isTrimEmpty("size")) {
			pagerInfo.setPageSize((pager.getInt("size") > 0) ? pager
					.getInt("size") : 20);
			pager.addParameter("page", 1);
			pager.addParameter("order", opager.getString("order"));
			pager.addParameter("direction", opager.getString("direction"));
			pagerQuery2(opager);
			return Action.SUCCESS;
		}
		// Any other method always shows page 1, unlike page(), which keeps a positive requested
		// page.
		pager.addParameter("page", 1);
		pagerQuery2(opager);

		return Action.SUCCESS;
	}

	/**
	 * 对保存的列表排序后截取当前页的数据
	 * 
	 * @param opager
	 */
	public void pagerQuery2(WParam opager) {

		// Takes the row list stored under "dao", sorts it in place by the order column, then
		// copies the current page into a new list.
		final String ORDER = "order";

		pager.addParameter("dao", opager.get("dao"));
		pager.addParameter("param", (WParam) opager.get("param"));
		List<WParam> list = pager.getWParamList("dao");
		// isNumeric is decided from the first row only and passed negated to WParamComparator; a
		// direction of 1 passes 1, anything else passes -1.
		boolean isNumeric = false;
		if (list.size() > 0) {
			isNumeric = NumberUtils.isNumber(list.get(0).getString(
					pager.getString(ORDER)));
		}
		if (pager.getInt("direction") == 1) {
			Collections.sort(list, new WParamComparator(!isNumeric, pager
					.getString(ORDER), 1));
		} else {
			Collections.sort(list, new WParamComparator(!isNumeric, pager
					.getString(ORDER), -1));
		}

		List<WParam> nlist = new ArrayList<WParam>();
		// Slice bounds: page 3 with pageSize 10 copies indices 20 to 29, or fewer if the list ends
		// first.
		int m = 0 + (pager.getInt("page") - 1) * pagerInfo.pageSize;
		for (; m < list.size()
				&& m < pagerInfo.pageSize + (pager.getInt("page") - 1)
						* pagerInfo.pageSize; m++) {
			nlist.add(list.get(m));
		}
		pager.addParameter("list", nlist);

		// Totals count the full sorted list, not the slice, with the same ceiling division as
		// pagerQuery.
		int totalRecord = list.size();
		int totalPape = totalRecord / pagerInfo.pageSize;

		if (totalPape * pagerInfo.pageSize < totalRecord) {
			totalPape++;
		}
		pager.addParameter("totalRecord", totalRecord);
		pager.addParameter("totalPape", totalPape);

		pager.addParameter("previous",
				pager.getInt("page") - 1 >= 1 ? pager.getInt("page") - 1 : 1);
		pager.addParameter(
				"next",
				pager.getInt("page") + 1 <= pager.getInt("totalPape") ? pager
						.getInt("page") + 1 : pager.getInt("totalPape"));
		pager.addParameter("first", 1);

		if (pagerInfo.getGroupSize() > 0) {
			int group = (pager.getInt("page") - 1) / pagerInfo.getGroupSize()
					+ 1;
			pager.addParameter("group", group);

			int totalGroup = totalPape / pagerInfo.groupSize;
			if (totalGroup * pagerInfo.groupSize < totalPape) {
				totalGroup++;
			}
			pager.addParameter("totalGroup", totalGroup);

			ArrayList<String> plist = new ArrayList<String>();
			for (int i = (pager.getInt("group") - 1) * pagerInfo.getGroupSize()
					+ 1; i <= pager.getInt("totalPape")
					&& i < pager.getInt("group") * pagerInfo.getGroupSize() + 1; i++) {
				plist.add(i + "");
			}
			pager.addParameter("pageList", plist);
		}

		pager.addParameter("last", pager.getInt("totalPape"));
		pager.addParameter("root",
				ServletActionContext.getRequest().getContextPath());
		// Stores this pager as the bean's data, so the next request sees its order, direction and
		// page as opager.
		pagerInfo.setData(pager);
	}

	public void removePager(String pname) {
		// Drops a pager's state from the session map; does nothing when no map exists yet.
		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList != null) {
			pagerList.remove(pname);
		}
	}

	public WParam getPagerCondition(String pname) {
		// Also sets pagerInfo; returns the registered condition, or null when the pager or its
		// data is absent.
		this.pagerInfo = getPager(pname);
		if (pagerInfo != null && pagerInfo.getData() != null) {
			return pagerInfo.getData().getWParam("param");
		} else
			return null;
	}

	public PagerBean getPager(String pname) {
		// Returns the bean for pname, or null when the map or the entry is missing; unlike
		// addPager it never creates one.
		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList != null) {
			return pagerList.get(pname);
		}
		return null;
	}

	/**
	 * 传递用于查询的参数
	 * 
	 * @param dao
	 *            分页的sql
	 * @param condition
	 *            分页的查询条件
	 */
	public void addPager(String pname, String dao, WParam condition) {
		// Defaults to 10 rows per page and, through the next overload, a groupSize of 0, which
		// turns page groups off.
		addPager(pname, dao, condition, 10);
	}

	/**
	 * 传递用于查询的参数
	 * 
	 * @param dao
	 *            分页的sql
	 * @param condition
	 *            分页的查询条件
	 * @param pageSize
	 *            分页器每一页的最大记录数
	 */
	public void addPager(String pname, String dao, WParam condition,
			int pageSize) {
		addPager(pname, dao, condition, pageSize, 0);
	}

	/**
	 * 传递用于查询的参数
	 * 
	 * @param dao
	 *            分页的sql
	 * @param condition
	 *            分页的查询条件
	 * @param pageSize
	 *            分页器每一页的最大记录数
	 * @param groupSize
	 *            页面中每一组pager的个数
	 */

	public void addPager(String pname, String dao, WParam condition,
			int pageSize, int groupSize) {
		// Uses the data source named "default".
		addPager("default", pname, dao, condition, pageSize, groupSize);
	}

	/**
	 * 传递用于查询的参数
	 * 
	 * @param dsName
	 *            数据源名称
	 * @param dao
	 *            分页的sql
	 * @param condition
	 *            分页的查询条件
	 * @param pageSize
	 *            分页器每一页的最大记录数
	 * @param groupSize
	 *            页面中每一组pager的个数
	 */
	public void addPager(String dsName, String pname, String dao,
			WParam condition, int pageSize, int groupSize) {
		// Registers or resets a database pager: a fresh pager at page 0 holding the query and a
		// non-null condition is stored, with the given sizes, in the bean for pname. The session
		// map and bean are created when needed; an existing bean is reused and its data replaced.
		if (condition == null) {
			condition = new WParam();
		}
		pager = new WParam();
		pager.addParameter("page", 0);
		pager.addParameter("totalRecord", 0);
		pager.addParameter("totalPape", 0);
		pager.addParameter("method", "");
		pager.addParameter("dao", dao);
		pager.addParameter("ds_name", dsName);
		pager.addParameter("param", condition);

		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList == null) {
			pagerList = new TreeMap<String, PagerBean>();
			setSession(PAGER_LIST_NAME, pagerList);
		}

		if (pagerList.containsKey(pname)) {
			pagerInfo = pagerList.get(pname);
		} else {
			pagerInfo = new PagerBean();
			pagerList.put(pname, pagerInfo);
		}
		pagerInfo.setPageSize(pageSize);
		pagerInfo.setGroupSize(groupSize);
		pagerInfo.setData(pager);
	}

	/**
	 * 传递用于分页的数据列表
	 * 
	 * @param dao
	 *            分页的数据列表
	 * @param condition
	 *            分页的查询条件
	 */
	public void addPager(String pname, List<WParam> dao, WParam condition) {
		addPager(pname, dao, condition, 10);
	}

	/**
	 * 传递用于分页的数据列表
	 * 
	 * @param dao
	 *            分页的数据列表
	 * @param condition
	 *            分页的查询条件
	 * @param pageSize
	 *            分页器每一页的最大记录数
	 */
	public void addPager(String pname, List<WParam> dao, WParam condition,
			int pageSize) {
		addPager(pname, dao, condition, pageSize, 0);
	}

	/**
	 * 传递用于分页的数据列表
	 * 
	 * @param dao
	 *            分页的数据列表
	 * @param condition
	 *            分页的查询条件
	 * @param pageSize
	 *            分页器每一页的最大记录数
	 * @param groupSize
	 *            页面中每一组pager的个数
	 */

	public void addPager(String pname, List<WParam> dao, WParam condition,
			int pageSize, int groupSize) {
		// Same as the database version, but stores the row list under "dao" and sets no ds_name;
		// spage and pagerQuery2 read the list from there.
		if (condition == null) {
			condition = new WParam();
		}
		pager = new WParam();
		pager.addParameter("page", 0);
		pager.addParameter("totalRecord", 0);
		pager.addParameter("totalPape", 0);
		pager.addParameter("method", "");
		pager.addParameter("dao", dao);
		pager.addParameter("param", condition);

		pagerList = (Map) this.getSession(PAGER_LIST_NAME);
		if (pagerList == null) {
			pagerList = new TreeMap<String, PagerBean>();
			setSession(PAGER_LIST_NAME, pagerList);
		}

		if (pagerList.containsKey(pname)) {
			pagerInfo = pagerList.get(pname);
		} else {
			pagerInfo = new PagerBean();
			pagerList.put(pname, pagerInfo);
		}
		pagerInfo.setPageSize(pageSize);
		pagerInfo.setGroupSize(groupSize);
		pagerInfo.setData(pager);
	}

	/**
	 * 获取分页控件的html代码
	 * 
	 * @return html格式的分页控件代码
	 * @throws TemplateException
	 * @throws IOException
	 */
	public String getPagerHtml() throws TemplateException, IOException {
		// Renders with pager_default.ftl.
		return getPagerHtml("pager_default.ftl");
	}

	/**
	 * 获取分页控件的html代码
	 * 
	 * @return html格式的分页控件代码
	 * @throws TemplateException
	 * @throws IOException
	 */
	public String getPagerHtml(String theme) throws TemplateException,
			IOException {
		// Builds a new FreeMarker Configuration on each call and loads the theme from the web
		// application's /ktheme/ directory. The template sees the pager state and this action. Any
		// exception, including one from decrypting target, is printed and yields an empty string
		// instead of being thrown.
		try {
			StringWriter writer = new StringWriter();
			Configuration cfg = new Configuration();

			cfg.setDefaultEncoding("utf-8");
			cfg.setDirectoryForTemplateLoading(new File(ServletActionContext
					.getRequest().getRealPath("/ktheme/")));
			Template template = cfg.getTemplate(theme);
			Map<String, Object> rootMap = new HashMap<String, Object>();
			rootMap.put("pagerList", pagerList);
			rootMap.put("target", AESUtil.Decrypt(null, null, target));
			rootMap.put("pager", pager);
			rootMap.put("pagerInfo", pagerInfo);
			rootMap.put("action", this);
			template.process(rootMap, writer);
			writer.flush();
			StringBuffer sb = writer.getBuffer();
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	public WParam getPager() {
		return pager;
	}

	/**
	 * A pager set before page() or spage() runs is used as the request's action instead of a
	 * freshly built one.
	 */
	public void setPager(WParam pager) {
		this.pager = pager;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public PagerBean getPagerInfo() {
		return pagerInfo;
	}

	public void setPagerInfo(PagerBean pagerInfo) {
		this.pagerInfo = pagerInfo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
