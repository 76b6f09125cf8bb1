/*
 * Rejects null or zero-length input on the server and emits a script function doing the same check
 * in the browser; whitespace-only input counts as present.
 */
package drarefen.validate;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class EmptyValidator extends BaseValidator{

	public EmptyValidator() {
		super();
	}

	@Override
	public void init(Node node) {

	}

	@Override
	public boolean validate(String data) {
		return !StringUtils.isEmpty(data);
	}

	@Override
	public String genScript() {
		StringBuffer sb = new StringBuffer();
		sb.append("function kvalidate_").append(name).append("(data){").append("\r\n");
		sb.append("	return !((data == null) || (data.length == 0));\r\n");
		sb.append("}");
		
		return sb.toString();
	}

}
