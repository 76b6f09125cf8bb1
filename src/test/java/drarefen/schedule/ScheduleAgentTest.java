/*
 * Checks two scheduling entry points that share a Quartz scheduler. The first is an agent instance
 * that loads the sysschedule rows for one owner and turns them into simple or cron triggers. The
 * second is a static agent that registers a job in code and hands it a WParam the job writes into.
 * The class setup fills the table once before both tests and empties it afterwards, so the
 * instance test depends on exactly those rows. Each test reads triggers back by job name and
 * drives pause, resume and status queries.
 */
package drarefen.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerKey;

import drarefen.db.Db;
import drarefen.vo.WParam;
import kccs.schedule.JobListener;
import kccs.schedule.TestJob;

/** J16: jobs from the sysschedule table; J17: programmatic jobs with a WParam. */
public class ScheduleAgentTest {

	/** The caller's job class. */
	public static class Noop implements Job {
		/**
		 * Does nothing, so the table rows can name a loadable job class without side effects when
		 * their triggers fire.
		 */
		public void execute(JobExecutionContext context) {
		}
	}

	/**
	 * Fully qualified class name written into the rows as the job class; the 'no.such.Job' row
	 * uses an unloadable name instead.
	 */
	private static final String NOOP = Noop.class.getName();

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		// Rows of kind 'R' are expected to become simple triggers with an interval of the value in
		// the row's unit: 30 s for 's_sec' and 2 h for 's_hour'. A value of -1 is expected to give
		// 10 minutes for unit 2 and one day for unit 4. Kind 'F' rows carry a cron expression.
		// Each of the last four rows breaks one rule: an unknown class, an invalid cron, owner
		// 'app2', or the flag '0'.
		Db.exec("default", "delete from sysschedule", "insert into sysschedule values "
				+ "('s_sec', 'R', 1, '30', '" + NOOP + "', 'app1', '1'), ('s_min', 'R', 2, '-1', '" + NOOP + "', 'app1', '1'),"
				+ "('s_hour', 'R', 3, '2', '" + NOOP + "', 'app1', '1'), ('s_day', 'R', 4, '-1', '" + NOOP + "', 'app1', '1'),"
				+ "('s_cron', 'F', 0, '0 0 3 * * ?', '" + NOOP + "', 'app1', '1'), ('s_noclass', 'R', 1, '5', 'no.such.Job', 'app1', '1'),"
				+ "('s_badcron', 'F', 0, 'not a cron', '" + NOOP + "', 'app1', '1'), ('s_other', 'R', 1, '5', '" + NOOP + "', 'app2', '1'),"
				+ "('s_off', 'R', 1, '5', '" + NOOP + "', 'app1', '0')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Empties the table so the rows don't remain for other test classes.
		Db.exec("default", "delete from sysschedule");
	}

	@Test
	public void jobsFromTheScheduleTable() throws Exception {
		ScheduleAgent agent = new ScheduleAgent();
		// The owner is set before init, so the rows for 'app1' are the ones loaded into the
		// scheduler.
		agent.setWho("app1");
		agent.init();
		Scheduler scheduler = agent.getScheduler();
		// Jobs and triggers are keyed by row name inside the agent's own group, so every lookup
		// below uses this group.
		String group = agent.getGroupName();
		// 30 × 1000 ms = 30000; the next lines likewise expect 10 min = 600000, 2 h = 7200000 and
		// 1 day = 86400000 ms.
		assertEquals(30000L, ((SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_sec", group))).getRepeatInterval());
		assertEquals(600000L, ((SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_min", group))).getRepeatInterval());
		assertEquals(7200000L, ((SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_hour", group))).getRepeatInterval());
		assertEquals(86400000L, ((SimpleTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_day", group))).getRepeatInterval());
		assertEquals("0 0 3 * * ?", ((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_cron", group))).getCronExpression());
		// No job detail exists for any skipped row, and init still finished despite the bad class
		// and bad cron rows.
		for (String skipped : new String[] { "s_noclass", "s_badcron", "s_other", "s_off" })
			assertNull(skipped, scheduler.getJobDetail(JobKey.jobKey(skipped, group)));

		// The status text joins a trigger state and a state label with a colon; a name with no job
		// reports NONE rather than throwing.
		assertEquals("NORMAL:STATE_NORMAL", agent.getStatusName("s_sec"));
		agent.pause("s_sec");
		assertEquals("PAUSED:STATE_PAUSED", agent.getStatusName("s_sec"));
		agent.resume("s_sec");
		assertEquals("NORMAL:STATE_NORMAL", agent.getStatusName("s_sec"));
		assertEquals("NONE:STATE_NONE", agent.getStatusName("no_such_job"));

		// Only after reset re-reads this row does the live trigger carry the new cron expression.
		Db.exec("default", "update sysschedule set sys_time = '0 30 4 * * ?' where sys_name = 's_cron'");
		agent.reset("s_cron");
		assertEquals("0 30 4 * * ?", ((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("s_cron", group))).getCronExpression());
	}

	@Test
	public void programmaticJobWithData() throws Exception {
		WParam data = new WParam();
		// Registers 't_job' in group 't_group' to repeat every 5 seconds with TestJob, passing
		// data so the job can write into it.
		kccs.schedule.ScheduleAgent.execute("t_job", "t_group", kccs.schedule.ScheduleAgent.KIND_SECONDLY, 5, TestJob.class, data);
		Scheduler scheduler = kccs.schedule.ScheduleAgent.getScheduler();
		// Registering a job is expected to have installed the named job listener on the shared
		// scheduler.
		assertNotNull(scheduler.getListenerManager().getJobListener(JobListener.NAME));
		scheduler.triggerJob(JobKey.jobKey("t_job", "t_group"));
		// The job runs on a scheduler thread, so this polls up to 100 × 100 ms = 10 s and stops as
		// soon as 'now' appears.
		for (int i = 0; i < 100 && !data.contains("now"); i++) Thread.sleep(100);
		// TestJob is expected to store its run time under 'now' as yyyy/MM/dd HH:mm:ss text.
		assertTrue(data.getString("now").matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		assertEquals("NORMAL:STATE_NORMAL", kccs.schedule.ScheduleAgent.getStatusName("t_job", "t_group"));
		kccs.schedule.ScheduleAgent.pause("t_job", "t_group");
		assertEquals("PAUSED:STATE_PAUSED", kccs.schedule.ScheduleAgent.getStatusName("t_job", "t_group"));
		kccs.schedule.ScheduleAgent.resume("t_job", "t_group");
		assertEquals("NORMAL:STATE_NORMAL", kccs.schedule.ScheduleAgent.getStatusName("t_job", "t_group"));

		// a start some minutes on: the next whole minute after them
		long now = System.currentTimeMillis();
		// The extra 2 is expected to delay the first run by two minutes, rounded up to the next
		// whole minute. For example, from 10:00:20 plus 2 min gives 10:02:20, which rounds to
		// 10:03:00, 160 s later. So the start lands more than 120 s and at most 180 s from now.
		kccs.schedule.ScheduleAgent.execute("t_later", "t_group", kccs.schedule.ScheduleAgent.KIND_MINUTELY, 1, TestJob.class, data, 2);
		long start = scheduler.getTrigger(TriggerKey.triggerKey("t_later", "t_group")).getStartTime().getTime();
		assertTrue(start - now > 120000 && start - now <= 180000);
	}
}
