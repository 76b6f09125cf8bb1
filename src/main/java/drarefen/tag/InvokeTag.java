/*
 * Struts 2 JSP tag for the Invoke component. The container stores each attribute through its
 * setter. Struts then gets the component from getBean, and populateParams copies all nine stored
 * values onto it, passing null for any attribute left off the tag.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag for the Invoke component; its attributes are copied onto the component when parameters
 * are populated.
 */
public class InvokeTag extends ComponentTagSupport {
	private static final long serialVersionUID = 8794094989755202707L;
	private String id;
	private String method;
	private String mode;
	private String action;
	private String factor;
	private String target;
	private String data;
	private String key;
	private String value;

	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		// Only the value stack is needed; the request and response are ignored.
		return new Invoke(valueStack);
	}

	protected void populateParams() {
		// Standard parameters are set first, then the tag's own fields.
		super.populateParams();
		// Safe cast: getBean always creates an Invoke.
		Invoke c = (Invoke) component;
		c.setId(id);
		c.setMethod(method);
		c.setMode(mode);
		c.setAction(action);
		c.setFactor(factor);
		c.setTarget(target);
		c.setData(data);
		c.setKey(key);
		c.setValue(value);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setFactor(String factor) {
		this.factor = factor;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
