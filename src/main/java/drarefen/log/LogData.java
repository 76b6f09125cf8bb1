package drarefen.log;

/**
 * One queued log entry: its category, which also names the target file, and its text.
 */
public class LogData {
	private String cgy = "";
	private String msg = "";
	public LogData(String cgy, String msg) {this.cgy=cgy; this.msg=msg;}
	/**
	 * 로그 분류-파일명 String 을 가져옴.
	 * @return String
	 * */
	public String getCgy() {
		return cgy;
	}
	/**
	 * 로그 분류-파일명 String 설정.
	 * @param cgy 로그 분류-파일명 String
	 * */
	public void setCgy(String cgy) {
		this.cgy = cgy;
	}
	/**
	 * 로그 메시지를 가져옴.
	 * @return String
	 * */
	public String getMsg() {
		return msg;
	}
	/**
	 * 로그 메시지 설정.
	 * @param msg 로그 메시지
	 * */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
