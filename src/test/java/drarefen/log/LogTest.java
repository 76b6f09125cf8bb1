/*
 * Covers the logging paths. LogUtil writes per-category files under the monthly log directory.
 * Log4jLogger sends each category to its own file beside the root file appender's file.
 * drarefen.log.FileAppender queues events that the LogQueue scheduled job later writes as HTML
 * files. DBAppender buffers events and inserts them by SQL template or by dao key. Each test
 * builds its log4j setup from properties, and resetLog4j clears it after every test so appenders
 * do not carry over.
 */
package drarefen.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.JobKey;

import drarefen.db.Db;
import drarefen.db.QueryAgent;
import drarefen.util.DatePlus;
import drarefen.util.FilePath;
import drarefen.util.FileUtil;
import drarefen.vo.WParam;
import kccs.schedule.ScheduleAgent;

/** J12 to J15: category log files, log4j appenders per category, the queued file appender, the database appender. */
public class LogTest {
	/**
	 * Output files of the log4j appenders go here; setUp wipes and recreates the directory.
	 */
	private static final String DIR = new File("target/test-logs/l4j").getAbsolutePath();

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_log",
				"create table dr_log (froms varchar(100), message varchar(2000), cgy varchar(10), line varchar(10), ct_date datetime)");
		FileUtil.rmd(DIR);
		new File(DIR).mkdirs();
	}

	@After
	public void resetLog4j() throws Exception {
		LogManager.resetConfiguration();
	}

	private static void configure(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) p.setProperty(pairs[i], pairs[i + 1]);
		PropertyConfigurator.configure(p);
	}

	private static String today(String name) {
		// Builds the path that LogUtil and the queued appender write to: the log directory, a
		// "log" folder, a year-and-month folder, then the file name.
		return FilePath.getLogDir() + "log" + File.separator + DatePlus.getDateString("yyyyMM") + File.separator + name;
	}

	@Test
	public void categoryLogFiles() throws Exception {
		// One file per category per day, named by the category, the day of the month and .log.
		String file = today("pay" + DatePlus.getDateString("dd") + ".log");
		FileUtil.delete(file);
		// the first lookup of a log_dir without its last separator adds it too
		Field cached = FilePath.class.getDeclaredField("log_dir");
		cached.setAccessible(true);
		// Blanking the private static field through reflection clears the cached directory, so the
		// next write looks it up again.
		cached.set(null, "");
		LogUtil.write("pay", "paid 5");
		LogUtil.write("pay", new IllegalStateException("refused"));
		String log = FileUtil.fileString(file);
		// Each entry starts with a timestamp and a tab. The exception entry follows with its stack
		// trace.
		assertTrue(log, log.matches("(?s)\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\tpaid 5\r?\n.*"));
		assertTrue(log, log.contains("java.lang.IllegalStateException: refused") && log.contains("at drarefen.log.LogTest"));
		// a null message adds nothing, and the next entry is a line of its own
		LogUtil.write("pay", (String) null);
		LogUtil.write("pay", "paid 3");
		String after = FileUtil.fileString(file);
		// An entry ends with CR LF.
		assertTrue(after, after.startsWith(log) && after.substring(log.length()).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\tpaid 3\r\n"));
	}

	@Test
	public void log4jAppenderPerCategory() {
		// The root appender writes app.log. The assertions below require each category written
		// through Log4jLogger to get its own file named after it, prefixed onto app.log, holding
		// only that category.
		configure("log4j.rootLogger", "INFO, R", "log4j.appender.R", "org.apache.log4j.DailyRollingFileAppender",
				"log4j.appender.R.File", DIR + "/app.log", "log4j.appender.R.layout", "org.apache.log4j.PatternLayout",
				"log4j.appender.R.layout.ConversionPattern", "%c %m%n");
		Log4jLogger categories = new Log4jLogger();
		categories.write("orders", "order 7 placed");
		categories.write("stock", "stock 3 left");
		// A logger not written through Log4jLogger must not reach orders_app.log.
		Logger.getLogger("other.module").info("elsewhere");
		String orders = FileUtil.fileString(DIR + "/orders_app.log");
		assertTrue(orders.contains("orders order 7 placed"));
		assertFalse(orders, orders.contains("stock") || orders.contains("other.module"));

		LogManager.resetConfiguration();
		configure("log4j.rootLogger", "INFO, F", "log4j.appender.F", "org.apache.log4j.FileAppender", "log4j.appender.F.File",
				DIR + "/plain.log", "log4j.appender.F.layout", "org.apache.log4j.PatternLayout", "log4j.appender.F.layout.ConversionPattern", "%c %m%n");
		Log4jLogger logger = new Log4jLogger();
		// With a plain FileAppender no category file is made, and the event goes to plain.log.
		logger.error("stock", "stock low");
		assertTrue(FileUtil.fileString(DIR + "/plain.log").contains("stock stock low"));
		assertFalse(new File(DIR + "/stock_plain.log").exists());

		LogManager.resetConfiguration();
		// With no configuration, get returns null for an unknown category.
		assertEquals(null, new Log4jLogger().get("none"));
		// with no file appender, an empty category logs through the root logger
		new Log4jLogger().write("", "no appender");
	}

	@Test
	public void queuedEventsWrittenByTheScheduledJob() throws Exception {
		// Both categories use the queued appender with an HTML date pattern. billing gets a file
		// under its own name, while app.web's events are read from the default file.
		configure("log4j.logger.billing", "INFO, Q", "log4j.logger.app.web", "INFO, Q", "log4j.appender.Q", "drarefen.log.FileAppender",
				"log4j.appender.Q.DatePattern", "'.'yyyy-MM-dd'.html'");
		Logger.getLogger("billing").info("invoice 12");
		Logger.getLogger("app.web").warn("slow page", new RuntimeException("timeout"));

		String billing = today("billing." + DatePlus.getDateString("yyyy-MM-dd") + ".html");
		String shared = today("default." + DatePlus.getDateString("yyyy-MM-dd") + ".html");
		FileUtil.delete(billing);
		FileUtil.delete(shared);
		// Triggering the job writes the queued events. The loop waits up to ten seconds, 100 polls
		// of 100 ms each, for both files, and the extra pause lets the writer finish before the
		// closing tag is checked.
		ScheduleAgent.getScheduler().triggerJob(JobKey.jobKey("LogQueue", "LogQueue"));
		for (int i = 0; i < 100 && !(new File(billing).exists() && new File(shared).exists()); i++) Thread.sleep(100);
		Thread.sleep(300);
		String log = FileUtil.fileString(billing);
		assertTrue(log, log.contains("<html>") && log.contains("invoice 12") && log.trim().endsWith("</html>"));
		String web = FileUtil.fileString(shared);
		assertTrue(web, web.contains("slow page") && web.contains("timeout"));
		// The billing queue is empty once its events are written.
		assertEquals(0, LogQueue.instance().getQueues().get("billing").size());
	}

	@Test
	public void databaseAppenderBySqlAndByDao() throws Exception {
		Db.exec("default", "delete from dr_log");
		// With bufferSize 2, rows are written in pairs: none after the first event and two after
		// the second.
		configure("log4j.logger.audit", "INFO, D", "log4j.appender.D", "drarefen.log.DBAppender", "log4j.appender.D.bufferSize", "2",
				"log4j.appender.D.sql", "insert into dr_log (cgy, message) values ('%p', '%m')");
		Logger audit = Logger.getLogger("audit");
		audit.info("first");
		assertEquals(0, rows().size());
		audit.warn("second");
		assertEquals(2, rows().size());
		audit.info("third, it's");
		// Removing the appenders closes them, which flushes the buffered third event.
		audit.removeAllAppenders();
		List<WParam> rows = rows();
		assertEquals(3, rows.size());
		assertEquals("WARN", rows.get(1).getString("cgy"));
		// the message is a value of the statement, never its text
		assertEquals("third, it's", rows.get(2).getString("message"));

		Db.exec("default", "delete from dr_log");
		// The dao form fills the row from the event itself: file name, level, line and date.
		configure("log4j.logger.audit2", "INFO, D2", "log4j.appender.D2", "drarefen.log.DBAppender", "log4j.appender.D2.bufferSize", "2",
				"log4j.appender.D2.dao", "add_log", "log4j.appender.D2.layout", "org.apache.log4j.PatternLayout");
		Logger.getLogger("audit2").error("by dao");
		// Records the current line; the error call being checked is one line above it.
		int line = new Throwable().getStackTrace()[0].getLineNumber();
		Logger.getLogger("audit2").info("flushes both");
		WParam row = rows().get(0);
		assertEquals("by dao", row.getString("message"));
		assertEquals("ERROR", row.getString("cgy"));
		assertEquals("LogTest.java", row.getString("froms"));
		// each row holds the line of its own logging call, though both were written at the second
		assertEquals(line - 1, row.getInt("line"));
		assertEquals(DatePlus.getDateString("yyyy/MM/dd"), row.getTimeString("ct_date", "yyyy/MM/dd"));
	}

	private static List<WParam> rows() {
		return QueryAgent.queryListByDirect("default", null, "select * from dr_log order by ct_date, message");
	}
}
