/*
 * JSP tag handler that builds a Token component over the request's value stack and passes it the
 * tag's mode attribute once the common attributes are set.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class TokenTag extends ComponentTagSupport {

	private static final long serialVersionUID = -2557174761670473252L;
	
	private String mode;

	public Component getBean(ValueStack valueStack,
			HttpServletRequest req, HttpServletResponse res) {
		return new Token(valueStack);
	}
	
	/**
	 * Runs after the superclass has copied the shared attributes. The cast holds because getBean
	 * always creates a Token.
	 */
	protected void populateParams() {
		
		super.populateParams();
		Token c = (Token) component;
		c.setMode(mode);
		
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	

}
