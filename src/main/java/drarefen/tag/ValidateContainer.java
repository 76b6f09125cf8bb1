/*
 * Collects validation beans by group and renders one JavaScript function per group, named
 * kvalidate_ plus the group. Each function runs every bean's script in the order added, then
 * returns true.
 */
package drarefen.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * K验证容器
 * 
 */
public class ValidateContainer {

	/**
	 * The TreeMap keeps groups sorted, so functions come out in group-name order: groups b then a
	 * print kvalidate_a first. Because of its natural ordering, a null group is rejected.
	 */
	private Map<String, List<ValidateBean>> validators = new TreeMap<String, List<ValidateBean>>();

	/**
	 * 增加验证的参数bean
	 * 
	 * @param vb
	 */
	public void add(ValidateBean vb) {
		if (vb == null) {
			return;
		}
		if (!validators.containsKey(vb.getGroup())) {
			validators.put(vb.getGroup(), new ArrayList<ValidateBean>());
		}
		validators.get(vb.getGroup()).add(vb);
	}

	/**
	 * 根据验证参数bean生产验证脚本
	 * 
	 * @return
	 */
	public String genScript() {
		StringBuffer sb = new StringBuffer();
		for (String group : validators.keySet()) {
			sb.append("function kvalidate_").append(group).append("(){").append("\r\n");
			for (ValidateBean bean : validators.get(group)) {
				bean.genScript(sb);
			}
			sb.append("\treturn true\r\n");
			sb.append("}\r\n");
		}
		return sb.toString();
	}
}
