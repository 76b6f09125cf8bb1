/*
 * Holds one named code list as its rows of parameters, built from the code configuration.
 */
package drarefen.db;

import java.util.List;

import drarefen.vo.WParam;

public class CodeBean {
	protected List<WParam> values = null;

	public List<WParam> getValues() {
		return values;
	}

	public void setValues(List<WParam> values) {
		this.values = values;
	}
}
