package drarefen.util;

/**
 * IMonitorService 回傳的監控資訊
 */
public class MonitorInfoBean {
}
