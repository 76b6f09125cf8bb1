/*
 * Checks input against a pattern compiled from the configuration node's text, and emits a script
 * function testing the same pattern in the browser.
 */
package drarefen.validate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import drarefen.util.XMLUtil;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class RegexValidator extends BaseValidator{
	private Pattern pattern;

	public RegexValidator() {
		super();
	}

	@Override
	public void init(Node node) {
		String reg = XMLUtil.getNodeValue(node);
		pattern = Pattern.compile(reg);

	}

	@Override
	public boolean validate(String data) {
		// Null or empty input passes, so this only checks values that are present.
		if(StringUtils.isEmpty(data)){
			return true;
		}
		
		Matcher matcher = pattern.matcher(data);

		// find accepts a match anywhere in the input, like the script's test; the pattern needs
		// anchors to constrain the whole value.
		return matcher.find();
	}
	
	@Override
	public String genScript() {
		StringBuffer sb = new StringBuffer();
		sb.append("function kvalidate_").append(name).append("(data){").append("\r\n");
		sb.append("	if((data == null) || (data.length == 0)) return true;\r\n");
		// A slash not yet escaped would end the script's regex literal early.
		sb.append("	var reg=/").append(pattern.pattern().replaceAll("(?<!\\\\)((?:\\\\\\\\)*)/", "$1\\\\/")).append("/;\r\n");
		sb.append("	return reg.test(data);\r\n");
		sb.append("}");
		
		return sb.toString();
	}

}
