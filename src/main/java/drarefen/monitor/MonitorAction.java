package drarefen.monitor;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import drarefen.db.QueryAgent;
import drarefen.log.LogUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;

/**
 * 
 * <p>监控</p>
 *
 */
public class MonitorAction extends ActionSupport {

	private static final long serialVersionUID = -4968055315203630261L;

	/**
	 * 
	 * <p>输出</p>
	 * @param contentType
	 * @param data
	 */
	protected void response(String contentType, String data){
		try {
			final HttpServletResponse response = ServletActionContext.getResponse();
			final ServletOutputStream out = response.getOutputStream();
			response.setCharacterEncoding("UTF-8");
			response.setContentType(contentType);
			// The body is encoded as UTF-8 bytes to match the declared charset. Any failure,
			// including null data, is only logged under "monitor", and the caller is not told.
			out.write(data.getBytes("UTF-8"));
			out.flush();
			out.close();
		} catch (Exception e) {
			LogUtil.write("monitor", e);
		}
	}
	
	/**
	 * 
	 * <p>检查是否是合法用户</p>
	 * @param id
	 * @param pwd
	 * @return
	 */
	protected boolean isLegalUser(String id, String pwd){
		WParam code1 = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_id'");
		// If either stored row or its value is absent, the check is false, so no login succeeds
		// until both values exist.
		if(code1 ==null || code1.isEmpty("sys_value")){
			return false;
		}
		WParam code2 = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_pwd'");
		if(code2 ==null || code2.isEmpty("sys_value")){
			return false;
		}
		final String kid = code1.getString("sys_value");
		final String kpwd = code2.getString("sys_value");
		if(StringUtils.isEmpty(id) || StringUtils.isEmpty(kpwd)){
			return false;
		}else if(!StringUtils.equals(kid, id) || !StringUtils.equals(kpwd, pwd)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 
	 * <p>检查是否合法的连接</p>
	 * @return
	 */
	protected boolean isLegalConnection(){
		final String prefix = "192.168.";
		String address = ServletActionContext.getRequest().getRemoteAddr();
		if(address.startsWith(prefix) || address.indexOf("127.0.0.1")>=0 || address.indexOf("0:0:0:0:0:0:0:1")>=0){
			return true;
		}
		final WParam code = QueryAgent.queryByDirect(null, null, "select * from system_code where sys_code= 'drarefen_monitor_call_ip'");
		if(code ==null || code.isEmpty("sys_value")){
			return false;
		}
		final String callerIp = code.getString("sys_value");
		if(StringUtils.isEmpty(callerIp)){
			return false;
		}
		// The caller address is trimmed before it is compared with the stored value.
		address = StringUtils.trim(address);
		if(StringUtils.equals(address, callerIp)){
			return true;
		}
		final String[] pRemoteAddrs = StringUtils.split(callerIp, ",");
		if(!ArrayUtils.isEmpty(pRemoteAddrs)){
			for(String value:pRemoteAddrs){
				value = StringUtils.trimToEmpty(value);
				if(StringUtils.equals(address, value)){
					return true;
				}
			}
		}
		return false;
	}
}
