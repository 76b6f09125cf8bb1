/*
 * Holds one validation entry, made of a group, the id of the target field and a validator name,
 * and writes its client-side check into a script buffer.
 */
package drarefen.tag;

import drarefen.db.ResManager;
import drarefen.validate.ValidatorAgent;

/**
 * 
 * K验证容器中的一项验证: 以 validator 验证 target 栏位
 * 
 */
public class ValidateBean {
	private String group;
	private String target;
	private String validator;

	public ValidateBean(String group, String target, String validator) {
		this.group = group;
		this.target = target;
		this.validator = validator;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Appends one script line that calls kvalidate_ plus the validator name on the target
	 * element's value; on failure the line alerts the localized message and returns false. Single
	 * quotes in the message are escaped so the alert's string literal stays closed.
	 */
	public void genScript(StringBuffer sb) {
		sb.append("\tif(!kvalidate_").append(validator).append("(").append(TagGlobals.JQueryTag).append("('#")
				.append(target).append("').val())){alert('")
				.append(ResManager.get(ValidatorAgent.instance().getMsgKey(validator)).replace("'", "\\'"))
				.append("');return false;}\r\n");
	}
}
