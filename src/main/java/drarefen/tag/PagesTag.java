/*
 * Struts 2 JSP tag for the Pages component. The container stores its four attributes through the
 * setters, and populateParams copies them onto the component from getBean. An attribute left off
 * the tag is passed as null.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag for the Pages component; its attributes are copied onto the component when parameters
 * are populated.
 */
public class PagesTag extends ComponentTagSupport {
	private static final long serialVersionUID = 7864833288160585859L;
	private String target;
	private String pager;
	private String action;
	private String factor;

	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		return new Pages(valueStack);
	}

	protected void populateParams() {
		super.populateParams();
		// The cast holds because getBean always returns a Pages.
		Pages c = (Pages) component;
		c.setTarget(target);
		c.setPager(pager);
		c.setAction(action);
		c.setFactor(factor);
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setPager(String pager) {
		this.pager = pager;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setFactor(String factor) {
		this.factor = factor;
	}
}
