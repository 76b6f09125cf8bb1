package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

/**
 * JSP tag for the Hidden field; inside an updatepanel its id joins the panel's fields.
 */
public class HiddenTag extends AbstractUITag {
	private static final long serialVersionUID = 6021586407126412517L;

	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new Hidden(stack, req, res);
	}
}
