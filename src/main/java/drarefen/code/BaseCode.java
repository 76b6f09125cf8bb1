/*
 * Abstract contract for pluggable code-list providers that build rows of parameters from the
 * current HTTP session.
 */
package drarefen.code;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpSession;

import drarefen.vo.WParam;

public abstract class BaseCode implements Serializable {
	private static final long serialVersionUID = -3037194969420806994L;

	public abstract List<WParam> execute(HttpSession session);
}
