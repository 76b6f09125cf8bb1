/*
 * Keeps per-name paging state in the HTTP session and renders a pager fragment with FreeMarker.
 * addPager runs first: it stores a PagerBean under the pager name in a session TreeMap, holding
 * the page size and a WParam with the list key (dao) and the query condition. spage later looks
 * that bean up by pname, fetches the full list through getSessionWParamList, cuts out the
 * requested page and fills the pager WParam with the page, the totals and the navigation numbers.
 * getPagerHtml then processes a template against a model built from the value stack and this
 * action.
 */
package drarefen.pager;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.LocaleProvider;
import com.opensymphony.xwork2.Preparable;
import com.opensymphony.xwork2.util.ValueStack;

import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import drarefen.action.WinAction;
import drarefen.vo.WParam;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.freemarker.FreemarkerManager;

public class GooglePagerAction extends WinAction implements Preparable{

	private static final long serialVersionUID = -6138025569789410594L;
	/**
	 * Session key for the map from pager name to PagerBean.
	 */
	protected final String PAGER_LIST_NAME = "PAGER_LIST_NAME";
	protected final String PAGER_NAME = "PAGER_NAME";
	/**
	 * The same map instance is put into the session, so entries added here are found again by
	 * later requests.
	 */
	protected Map<String, PagerBean> pagerList;
	/**
	 * Current page state. It may be filled from request parameters before spage runs; otherwise
	 * spage creates it.
	 */
	protected WParam pager = null;
	
	protected String pname;
	protected String target;
	
	protected String root;
	
	public void prepare() throws Exception {
		
	}
	
	public String spage(){
		@SuppressWarnings("unchecked")
		Map<String,Object> session = ActionContext.getContext().getSession();
		pagerList = (Map<String, PagerBean>) session.get(PAGER_LIST_NAME);
		if(pagerList==null){
			pagerList = new TreeMap<String, PagerBean>();
			session.put(PAGER_LIST_NAME, pagerList);
		}
		PagerBean pbean = null;
		// An unknown name creates an empty bean, which reaches the early return below because it
		// holds no data yet.
		if(pagerList.containsKey(pname)){
			pbean = pagerList.get(pname);
		}else{
			pbean = new PagerBean();
			pagerList.put(pname, pbean);
		}
		WParam opager = pbean.getData();
		// Without an earlier addPager there is no stored query, so nothing is paged.
		if(opager==null|| opager.get("param")==null){
			return "success";
		}
		if(pager==null){//默认为第一页,使用传过来的参数名称
			pager = new WParam();
			pager.addParameter("page", 0);
			pager.addParameter("totalRecord", 0);
			pager.addParameter("totalPape", 0);
			pager.addParameter("dao", "");
			pager.addParameter("method", "");
			pager.addParameter("root", ServletActionContext.getRequest().getContextPath());
			// The new defaults replace the data stored by addPager, but opager still refers to
			// that earlier WParam, which supplies dao and param below.
			pbean.setData(pager);	
		}
		List<WParam> list;
		// Only a gopage request with a nonzero page takes this branch; page 0 or any other method
		// shows page one.
		if((pager.getString("method").equalsIgnoreCase("gopage")) && opager!=null && pager.getInt("page")!=0){//如果翻页(第一页不执行)
			int i = pager.getInt("page");
			// The page is clamped against the total stored on the earlier data. For example, with
			// 4 stored pages a request for 9 shows page 4 and a request for -2 shows page 1.
			if(i<=1){
				pager.addParameter("page", 1);
			}else if(i>=opager.getInt("totalPape")){
				pager.addParameter("page", opager.getInt("totalPape"));
			}else{
				pager.addParameter("page", i);
			}
			pager.addParameter("dao", opager.getString("dao"));
			pager.addParameter("param", (WParam)opager.get("param"));
			list = getSessionWParamList(pager.getString("dao"));
			List<WParam> nlist = new ArrayList<WParam>();
			// Copies indexes (page-1)*pageSize up to, but not including, page*pageSize, stopping
			// at the list end. For example, page 3 with size 10 takes items 20 to 29.
			for(int m=0+(pager.getInt("page")-1)*pbean.pageSize;m<list.size()&&m<pbean.pageSize+(pager.getInt("page")-1)*pbean.pageSize;m++){
				nlist.add(list.get(m));
			}
			pager.addParameter("list", nlist);
			int totalRecord = list.size();
			// Ceiling division: 25 records at size 10 give 2, and the remainder check raises this
			// to 3.
			int totalPape = totalRecord/pbean.pageSize;
			if(totalPape*pbean.pageSize<totalRecord){
				totalPape++;
			}
			pager.addParameter("totalRecord", totalRecord);
			pager.addParameter("totalPape", totalPape);
			// previous and next stay within 1..totalPape, so on page 3 of 3 next is 3.
			pager.addParameter("previous", pager.getInt("page")-1>=1?pager.getInt("page")-1:1);
			pager.addParameter("next", pager.getInt("page")+1<=pager.getInt("totalPape")?pager.getInt("page")+1:pager.getInt("totalPape"));
			pager.addParameter("first", 1);
			pager.addParameter("last", pager.getInt("totalPape"));
			pager.addParameter("root", ServletActionContext.getRequest().getContextPath());
		}else{//默认查询第一页
			pager.addParameter("dao", opager.getString("dao"));
			pager.addParameter("param", (WParam)opager.get("param"));
			list = getSessionWParamList(pager.getString("dao"));
			List<WParam> nlist = new ArrayList<WParam>();
			// The first page takes items 0 to pageSize-1, or fewer if the list is shorter.
			for(int j=0;j<list.size() && j<pbean.pageSize;j++){
				nlist.add(list.get(j));
			}
			pager.addParameter("list", nlist);
			int totalRecord = list.size();
			int totalPape = totalRecord/pbean.pageSize;
			if(totalPape*pbean.pageSize<totalRecord){
				totalPape++;
			}
			pager.addParameter("page", 1);
			pager.addParameter("previous", 1);
			// With zero records totalPape and last are 0, while page and next stay 1.
			pager.addParameter("next", 2<=totalPape?2:1);
			pager.addParameter("first", 1);
			pager.addParameter("last", totalPape);
			pager.addParameter("totalRecord", totalRecord);
			pager.addParameter("totalPape", totalPape);
			pager.addParameter("root", ServletActionContext.getRequest().getContextPath());
		}
		return "success";
	}
	
	/**
	 * @param pname
	 * @param dao
	 * @param condition
	 */
	public void addPager(String pname,String dao,WParam condition){
		// Uses ten rows per page.
		addPager(pname, dao, condition, 10);
	}
	
	/**
	 * @param pname
	 * @param dao
	 * @param condition
	 * @param pageSize
	 */
	public void addPager(String pname,String dao,WParam condition,int pageSize){
		// A null condition becomes an empty WParam, so the param check in spage still passes.
		if(condition== null){
			condition = new WParam();
		}
		// Page 0 and an empty method make the next spage call show page one.
		pager = new WParam();
		pager.addParameter("page", 0);
		pager.addParameter("totalRecord", 0);
		pager.addParameter("totalPape", 0);
		pager.addParameter("method", "");
		pager.addParameter("dao", dao);
		pager.addParameter("param", condition);
		
		@SuppressWarnings("unchecked")
		Map<String, Object> session = ActionContext.getContext().getSession();
		pagerList = (Map<String, PagerBean>) session.get(PAGER_LIST_NAME);
		if(pagerList==null){
			pagerList = new TreeMap<String, PagerBean>();
			session.put(PAGER_LIST_NAME, pagerList);
		}
		PagerBean pbean = null;
		// Adding the same name again reuses its bean and overwrites its size and data.
		if(pagerList.containsKey(pname)){
			pbean = pagerList.get(pname);
		}else{
			pbean = new PagerBean();
			pagerList.put(pname, pbean);
		}
		pbean.setPageSize(pageSize);
		pbean.setData(pager);
	}

	/**
	 * @return
	 * @throws TemplateException
	 * @throws IOException
	 */
	public String getPagerHtml() throws TemplateException,IOException{
		try {
			// A fixed template path, resolved through the FreeMarker configuration of Struts.
			String location = "/ktheme/pager_default.ftl";
			StringWriter writer = new StringWriter();
			Configuration config = getConfiguration();
			// Templates are read as UTF-8.
			config.setSetting("default_encoding", "UTF-8");
			Template t = config.getTemplate(location, deduceLocale(config)); 
			TemplateModel model = createModel(config);
			t.process(model, writer);
			writer.flush();
			StringBuffer sb = writer.getBuffer();
			return sb.toString();
		} catch (Exception ex) {
			// Any failure is printed and an empty string is returned instead of an exception.
			ex.printStackTrace();
	    }
	    return "";
	}
	
	/**
	 * Same as the default version, but it renders the template path given as theme.
	 */
	public String getPagerHtml(String theme) throws TemplateException,IOException{
		try {
			StringWriter writer = new StringWriter();
			Configuration config = getConfiguration();
			config.setSetting("default_encoding", "UTF-8");
			Template t = config.getTemplate(theme, deduceLocale(config)); 
			TemplateModel model = createModel(config);
			t.process(model, writer);
			writer.flush();
			StringBuffer sb = writer.getBuffer();
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
	    }
	    return "";
	}
	
	protected Locale deduceLocale(Configuration configuration) {
	    ActionInvocation invocation = ServletActionContext.getContext().getActionInvocation();
	    // Uses the locale of the running action when it provides one, otherwise the default of the
	    // configuration.
	    if (invocation.getAction() instanceof LocaleProvider) {
	        return ((LocaleProvider)invocation.getAction()).getLocale();
	    } else {
	        return configuration.getLocale();
	    }
	}
	
	/**
	 * Builds the model with this action as its root object, so templates can read pager and the
	 * other properties of the action.
	 */
	protected TemplateModel createModel(Configuration config) throws TemplateException{
		ObjectWrapper objectWrapper = config.getObjectWrapper();
		ServletContext servletContext = ServletActionContext.getServletContext();
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		ValueStack stack = ServletActionContext.getContext().getValueStack();
		FreemarkerManager maker = Dispatcher.getInstance().getContainer().getInstance(FreemarkerManager.class);
		return maker.buildTemplateModel(stack, this, servletContext, request, response, objectWrapper);
	}
	
	protected Configuration getConfiguration() throws TemplateException{
		// The manager is fetched from the Struts container on every call.
		FreemarkerManager maker = Dispatcher.getInstance().getContainer().getInstance(FreemarkerManager.class);
		return maker.getConfiguration(ServletActionContext.getServletContext());
	}

	/**
	 * @return the pager
	 */
	public WParam getPager() {
		return pager;
	}

	/**
	 * @param pager the pager to set
	 */
	public void setPager(WParam pager) {
		this.pager = pager;
	}

	/**
	 * @return the pname
	 */
	public String getPname() {
		return pname;
	}

	/**
	 * @param pname the pname to set
	 */
	public void setPname(String pname) {
		this.pname = pname;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	
}
