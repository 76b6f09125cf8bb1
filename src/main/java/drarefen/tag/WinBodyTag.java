package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag for the WinBodyComponent component; its attributes are copied onto the component when parameters
 * are populated.
 */
public class WinBodyTag extends ComponentTagSupport {
	private static final long serialVersionUID = 2234074100568534632L;
	private String mode;

	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		return new WinBodyComponent(valueStack);
	}

	protected void populateParams() {
		super.populateParams();
		WinBodyComponent c = (WinBodyComponent) component;
		c.setMode(mode);
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
