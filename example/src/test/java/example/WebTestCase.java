package example;

import java.util.HashMap;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.apache.struts2.dispatcher.RequestMap;
import org.apache.struts2.dispatcher.SessionMap;
import org.junit.BeforeClass;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

/**
 * Runs the example's struts.xml through Struts' dispatcher, with the beans of its
 * applicationContext.xml (data source, DBLoader, PermissionAgent) and its web app folder.
 */
public abstract class WebTestCase extends StrutsJUnit4TestCase<Object> {

	@BeforeClass
	public static void startSpring() {
		if (drarefen.db.DBLoader.getDataSource() == null)
			new FileSystemXmlApplicationContext("src/main/webapp/WEB-INF/applicationContext.xml");
	}

	@Override
	protected void initServletMockObjects() {
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		response = new MockHttpServletResponse();
		request = new MockHttpServletRequest(servletContext);
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/**
	 * The session lives in the request's HttpSession, so it lasts from one request to the next;
	 * the request's attributes are the context's "request", as the dispatcher sets them.
	 */
	@Override
	protected void initSession(ActionContext context) {
		context.setSession(new SessionMap<String, Object>(request));
		context.put("request", new RequestMap(request));
	}

	/** Runs the action of uri with the given parameters (name, value, ...) and returns it. */
	protected <A> A run(String uri, String... params) throws Exception {
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) request.setParameter(params[i], params[i + 1]);
		ActionProxy proxy = getActionProxy(uri);
		proxy.execute();
		@SuppressWarnings("unchecked")
		A action = (A) proxy.getAction();
		return action;
	}

	/** An action context of its own, for calling an action's methods outside a request. */
	protected void standAlone() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
		org.apache.struts2.ServletActionContext.setRequest(request);
		org.apache.struts2.ServletActionContext.setResponse(response);
	}
}
