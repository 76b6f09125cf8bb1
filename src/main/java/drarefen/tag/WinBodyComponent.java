/*
 * Struts component that wraps a window body in main-page and ktagdialog divs unless mode is easy
 * or no_conflict, in any letter case. start opens the wrapper. end writes the body, closes the
 * wrapper and appends any script left in the request under winaction_js.
 */
package drarefen.tag;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;

/**
 * 
 * KWinBody的Component
 * 
 */
public class WinBodyComponent extends Component {

	private String mode;

	public WinBodyComponent(ValueStack valueStack) {
		super(valueStack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		try {
			// A null mode matches neither value, so the wrapper is written.
			if (!(StringUtils.equalsIgnoreCase(mode, "easy") || StringUtils.equalsIgnoreCase(mode, "no_conflict")))
				writer.write("<div id=\"main-page\" align=\"center\"><div id=\"ktagdialog\"></div>");
		} catch (IOException e) {
		}

		return result;
	}

	public boolean end(Writer writer, String body) {
		try {
			writer.write(body);
			if (!(StringUtils.equalsIgnoreCase(mode, "easy") || StringUtils.equalsIgnoreCase(mode, "no_conflict")))
				writer.write("</div><!--main-page-->");

			Map request = (Map) ActionContext.getContext().get("request");
			String winaction_js = "";

			/*
			 * 取得action的內部脚本
			 */
			if (request.containsKey("winaction_js") && request.get("winaction_js") != null) {
				winaction_js = (String) request.get("winaction_js");
				writer.write(winaction_js);
			}

		} catch (Exception e) {
		}

		// The body was already written above, so an empty string is passed to keep it from being
		// written twice.
		return super.end(writer, "");
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
