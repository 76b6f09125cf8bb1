/*
 * Contract for a service that supplies a MonitorInfoBean and may throw any exception.
 */
package drarefen.util;

public interface IMonitorService {
	
	public MonitorInfoBean getMonitorInfoBean() throws Exception;

}
