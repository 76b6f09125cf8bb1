/*
 * Base Struts action with helpers for monitoring endpoints: writing a raw UTF-8 response and
 * checking the caller. isLegalUser compares the given id and password with values stored in the
 * system_code table. isLegalConnection accepts addresses starting with 192.168. or containing a
 * loopback form outright, and otherwise checks the remote address against a configured list. The
 * helpers share no state, and each call queries the table again.
 */
package drarefen.action;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import drarefen.db.QueryAgent;
import drarefen.log.LogUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

public class MonitorAction extends ActionSupport {

	private static final long serialVersionUID = -4968055315203630261L;

	/**
	 * Writes data as the whole body and closes the stream, so nothing can be written afterwards;
	 * failures are logged under 'monitor' and not reported to the caller.
	 */
	protected void response(String contentType, String data) {
		try {
			HttpServletResponse response = ServletActionContext.getResponse();
			ServletOutputStream out = response.getOutputStream();
			response.setCharacterEncoding("UTF-8");
			response.setContentType(contentType);
			out.write(data.getBytes("UTF-8"));
			out.flush();
			out.close();
		} catch (Exception e) {
			LogUtil.write("monitor", e);
		}
	}

	/**
	 * Returns false when either stored row is missing or empty, when id or the stored password is
	 * empty, or on any mismatch; both comparisons are exact and case-sensitive.
	 */
	protected boolean isLegalUser(String id, String pwd) {
		WParam code1 = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_id'");
		if (code1 == null || code1.isEmpty("sys_value"))
			return false;
		WParam code2 = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_pwd'");
		if (code2 == null || code2.isEmpty("sys_value"))
			return false;
		String kid = code1.getString("sys_value");
		String kpwd = code2.getString("sys_value");
		if (StringUtils.isEmpty(id) || StringUtils.isEmpty(kpwd))
			return false;
		if (StringUtils.equals(kid, id) && StringUtils.equals(kpwd, pwd))
			return true;
		return false;
	}

	protected boolean isLegalConnection() {
		// 检查来访IP是否合法
		String address = ServletActionContext.getRequest().getRemoteAddr();

		// These prefix and substring matches return before the table lookup, so such callers never
		// need a configured entry.
		if (address.startsWith("192.168.") || address.indexOf("127.0.0.1") >= 0 || address.indexOf("0:0:0:0:0:0:0:1") >= 0) {
			// 允许来自192.168域名及localhost的访问
			return true;
		}

		WParam code = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_call_ip'");
		if (code == null || code.isEmpty("sys_value"))
			return false;
		String callerIp = code.getString("sys_value");

		if (StringUtils.isEmpty(callerIp)) {
			return false;
		}

		address = StringUtils.trim(address);

		if (StringUtils.equals(address, callerIp)) {
			return true;
		}

		// sys_value may hold several comma-separated addresses. For example, a value 'A, B' gives
		// the entries 'A' and ' B', and the second is trimmed to 'B' before it is compared.
		String[] pRemoteAddrs = StringUtils.split(callerIp, ",");
		if (!ArrayUtils.isEmpty(pRemoteAddrs)) {
			for (String value : pRemoteAddrs) {
				value = StringUtils.trimToEmpty(value);
				if (StringUtils.equals(address, value)) {
					return true;
				}
			}
			return false;
		}

		// Reached when splitting yields no entries, for example when the value is made only of
		// commas.
		return false;
	}

}
