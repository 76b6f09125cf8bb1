/*
 * JSP tag wrapper that creates a Script component for each use of the tag; it passes no attributes
 * of its own.
 */
package drarefen.tag;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class ScriptTag extends ComponentTagSupport {

    @Override
    public Component getBean(ValueStack valueStack, HttpServletRequest req, HttpServletResponse res) {
        return new Script(valueStack);
    }

    @Override
    protected void populateParams() {
        super.populateParams();
    }
}
