/*
 * Struts 2 JSP tag that creates a Dailog component and hands it the tag's attributes. The JSP
 * container calls a setter for each attribute written on the tag. Struts then calls getBean to
 * create the component and populateParams to copy the stored values onto it. Every field is
 * copied, so an attribute left off the tag reaches the component as null.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag for the Dailog component; its attributes are copied onto the component when parameters
 * are populated.
 */
public class DailogTag extends ComponentTagSupport {
	private static final long serialVersionUID = 2462336107195650829L;
	private String id;
	private String method;
	private String show;
	private String close;
	private String mode;
	private String width;
	private String height;
	private String modal;
	private String zindex;
	private String title;
	private String position;
	private String action;

	/**
	 * Builds a new component on the given value stack; the request and response are not used.
	 */
	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		return new Dailog(valueStack);
	}

	protected void populateParams() {
		// The superclass call sets the standard component parameters before the tag's own values
		// are copied.
		super.populateParams();
		// The cast holds because getBean always returns a Dailog.
		Dailog c = (Dailog) component;
		c.setId(id);
		c.setMethod(method);
		c.setShow(show);
		c.setClose(close);
		c.setMode(mode);
		c.setWidth(width);
		c.setHeight(height);
		c.setModal(modal);
		c.setZindex(zindex);
		c.setTitle(title);
		c.setPosition(position);
		c.setAction(action);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setModal(String modal) {
		this.modal = modal;
	}

	public void setZindex(String zindex) {
		this.zindex = zindex;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
