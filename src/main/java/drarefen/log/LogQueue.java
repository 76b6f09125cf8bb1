package drarefen.log;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentSkipListMap;

import kccs.schedule.ScheduleAgent;

import drarefen.vo.WParam;

import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;

/**
 * Singleton holding one FIFO queue of LogData per category, filled by FileAppender and drained by
 * LogJob.
 */
public class LogQueue {
    private Map<String, Queue<LogData>> queues = new ConcurrentSkipListMap<String, Queue<LogData>>();
    private static LogQueue queue = null;
	/**
	 * The quoted dot is literal text, giving file suffixes like .yyyy-MM-dd.
	 */
	private String datePattern = "'.'yyyy-MM-dd";
	
	private WParam qpm = new WParam(); 
	
	private Layout layout = new HTMLLayout();

	
	/*
     * Creates the shared queue on first use and schedules LogJob every 10 seconds
     */
    public static synchronized LogQueue instance() {
    	if (queue == null) { 
    		queue = new LogQueue();
    		ScheduleAgent.execute("LogQueue", "LogQueue", ScheduleAgent.KIND_SECONDLY, 10, LogJob.class, queue.getQpm());

    	}
    	return queue;
    }

    
    public void put(String cgy, String msg) {
		// A category's queue is created on its first put. Callers put while LogJob drains, so
		// the map and the queues are concurrent ones.
		if (!queues.containsKey(cgy))
			queues.putIfAbsent(cgy, new ConcurrentLinkedQueue<LogData>());
		try { queues.get(cgy).offer(new LogData(cgy, msg)); }
		catch(Exception ex){ex.printStackTrace();}        
    }

    public String getDatePattern() {
		return datePattern;
	}
	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}
	

	public WParam getQpm() {
		return qpm;
	}

	public void setQpm(WParam qpm) {
		this.qpm = qpm;
	}

	public Layout getLayout() {
		return layout;
	}
	public void setLayout(Layout layout) {
		this.layout = layout;
	}
	public Map<String, Queue<LogData>> getQueues() {
		return queues;
	}
}
