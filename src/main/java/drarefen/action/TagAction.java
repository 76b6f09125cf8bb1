/*
 * Struts action that serves the client tag script as a stream. It picks the no-conflict build when
 * TagGlobals.isNoConflict is set or the no_conflict property equals '1'; execute only returns
 * 'success'.
 */
package drarefen.action;

import com.opensymphony.xwork2.ActionSupport;

import java.io.InputStream;

import drarefen.tag.Invoke;
import drarefen.tag.TagGlobals;

import org.apache.commons.lang.StringUtils;

public class TagAction extends ActionSupport {

	private static final long serialVersionUID = -3050162818137376480L;

	private String no_conflict;

	public InputStream getKtagStream() {
		InputStream in;
		// getResourceAsStream returns null when the chosen file is absent from Invoke's class
		// loader.
		if (!TagGlobals.isNoConflict && !StringUtils.equalsIgnoreCase(no_conflict, "1")) {
			in = Invoke.class.getClassLoader().getResourceAsStream("drarefen/theme/ktag.js");
		} else {
			in = Invoke.class.getClassLoader().getResourceAsStream("drarefen/theme/ktag_noconflict.js");
		}

		return in;
	}

	public String execute() {
		return "success";
	}

	/**
	 * @return the no_conflict
	 */
	public String getNo_conflict() {
		return no_conflict;
	}

	/**
	 * @param no_conflict
	 *            the no_conflict to set
	 */
	public void setNo_conflict(String no_conflict) {
		this.no_conflict = no_conflict;
	}

}
