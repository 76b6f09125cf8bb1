package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * JSP tag for the UpdatePanel component; its attributes are copied onto the component when parameters
 * are populated.
 */
public class UpdatePanelTag extends ComponentTagSupport {
	private static final long serialVersionUID = 5445051763845938411L;
	private String id;

	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		return new UpdatePanel(valueStack);
	}

	protected void populateParams() {
		super.populateParams();
		UpdatePanel c = (UpdatePanel) component;
		c.setId(id);
	}

	public void setId(String id) {
		this.id = id;
	}
}
