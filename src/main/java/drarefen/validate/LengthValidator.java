/*
 * Accepts input whose length reaches a minimum read from the configuration node, both on the
 * server and in a generated script function.
 */
package drarefen.validate;

import drarefen.util.XMLUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class LengthValidator extends BaseValidator{
	private int len = 0;

	public LengthValidator() {
		super();
	}

	@Override
	public void init(Node node) {
		len = XMLUtil.getNodeIntValue(node);

	}

	@Override
	public boolean validate(String data) {
		// StringUtils.length counts null as 0; with a minimum of 3, "ab" fails and "abc" passes.
		if(StringUtils.length(data) >= len){
			return true;
		}
		
		return false;
	}

	@Override
	public String genScript() {
		StringBuffer sb = new StringBuffer();
		sb.append("function kvalidate_").append(name).append("(data){").append("\r\n");
		sb.append("	return data.length >= ").append(len).append(";\r\n");
		sb.append("}");
		
		return sb.toString();
	}

}
