/*
 * Schedules repeating Quartz jobs on one lazily created, process-wide scheduler, and lets callers
 * pause, resume and inspect them by job name and group. execute creates the scheduler and
 * registers a JobListener on first use. It then builds a job that carries a WParam under 'data'
 * and attaches a simple repeating trigger with the same name and group as the job. That shared
 * identity is what lets pause, resume and getStatusName reach the job through a TriggerKey. Those
 * three methods use the static scheduler directly, so before the first execute they only log an
 * error.
 */
package kccs.schedule;

import java.util.Date;

import drarefen.vo.WParam;

import org.apache.log4j.Logger;
import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

public class ScheduleAgent {

	private static final Logger logger = Logger.getLogger(ScheduleAgent.class.getName());

	/**
	 * Shared by every method; stays null until the first execute call.
	 */
	private static Scheduler scheduler = null;

	/**
	 * Repeat kinds accepted by execute; any other value schedules nothing.
	 */
	public static int KIND_SECONDLY = 1;

	public static int KIND_MINUTELY = 2;

	public static int KIND_HOURLY = 3;

	public static int KIND_DAILY = 4;
	
	private static JobListener jobListener;
	
	/**
	 * Passes 0 extra minutes, so the first run is at the next whole minute.
	 */
	public static void execute(String jobName, String groupName, int kind, int interval, Class jobClass, WParam data) {
		execute(jobName, groupName, kind, interval, jobClass, data, 0);
	}
	
	public static void execute(String jobName, String groupName, int kind, int interval, Class jobClass, WParam data, int startAfterMinute) {
		try {
			if (scheduler == null) {
				SchedulerFactory sf = new StdSchedulerFactory();
				scheduler = sf.getScheduler();
				jobListener = new JobListener();
				scheduler.getListenerManager().addJobListener(jobListener);
			}

			if (scheduler == null) {
				return;
			}

			// A job already present under this name and group is left as it is; the new class,
			// data and interval are ignored.
			if (scheduler.getJobDetail(new JobKey(jobName, groupName)) != null) {
				return;
			}

			JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, groupName).build();

			// TestJob reads this WParam back under the same key.
			jobDetail.getJobDataMap().put("data", data);

			SimpleTrigger trigger = null;
			
			// Adds startAfterMinute minutes to now, then moves on to the next point whose seconds
			// are zero. For example, a call at 10:15:20 with 5 first runs at 10:21:00.
			Date startTime = DateBuilder.nextGivenSecondDate(DateBuilder.futureDate(startAfterMinute, DateBuilder.IntervalUnit.MINUTE), 0);

			// An interval of -1 picks the default for the kind (60 seconds, 10 minutes, 1 hour or
			// 24 hours); any other value is used as given, and every trigger repeats forever.
			if (KIND_SECONDLY == kind) {
				if (interval != -1) {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(interval).repeatForever()).build();
				} else {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds(60).repeatForever()).build();
				}
			} else if (KIND_MINUTELY == kind) {
				if (interval != -1) {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(interval).repeatForever()).build();
				} else {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMinutes(10).repeatForever()).build();
				}
			} else if (KIND_HOURLY == kind) {
				if (interval != -1) {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(interval).repeatForever()).build();
				} else {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(1).repeatForever()).build();
				}
			} else if (KIND_DAILY == kind) {
				if (interval != -1) {
					// Days are turned into hours, so an interval of 2 gives a 48-hour period.
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(interval * 24).repeatForever()).build();
				} else {
					trigger = TriggerBuilder.newTrigger().withIdentity(jobName, groupName).startAt(startTime).withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInHours(24).repeatForever()).build();
				}
			}

			// An unknown kind leaves trigger null, so the job built above is dropped without being
			// scheduled.
			if (trigger == null)
				return;

			scheduler.scheduleJob(jobDetail, trigger);
			// A scheduler from StdSchedulerFactory stays in standby until start, so no job fires
			// before this line has run.
			scheduler.start();

		} catch (Exception ex) {
			// Failures are printed and logged but not rethrown, so the caller gets no sign that
			// nothing was scheduled.
			ex.printStackTrace();
			logger.fatal(ex);
		}
	}

	/**
	 * Does nothing when no trigger with this key exists.
	 */
	public static void pause(String jobName, String groupName) {
		try {
			TriggerKey tk = new TriggerKey(jobName, groupName);
			Trigger trigger = scheduler.getTrigger(tk);
			if(trigger != null){
				logger.info("pause:jobName="+jobName+",groupName="+groupName);
				scheduler.pauseTrigger(tk);
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}

	/**
	 * Mirror of pause: it resumes the trigger only if one exists under this key.
	 */
	public static void resume(String jobName, String groupName) {
		try {
			TriggerKey tk = new TriggerKey(jobName, groupName);
			Trigger trigger = scheduler.getTrigger(tk);
			if(trigger != null){
				logger.info("resume:jobName="+jobName+",groupName="+groupName);
				scheduler.resumeTrigger(tk);
			}
		} catch (Exception ex) {
			logger.error(ex);
		}
	}
	
	public static Scheduler getScheduler(){
		return scheduler;
	}
	

	/**
	 * Returns the state name followed by a label, e.g. 'PAUSED:STATE_PAUSED'; an unknown key
	 * reports Quartz's NONE state, and a failed lookup gives an empty string.
	 */
	public static String getStatusName(String jobName, String groupName){
		String result = "";
		try{
			TriggerKey tk = new TriggerKey(jobName, groupName);
			Trigger.TriggerState state = scheduler.getTriggerState(tk);
			if(state == Trigger.TriggerState.PAUSED){
				result = state + ":STATE_PAUSED";
			}else if(state == Trigger.TriggerState.COMPLETE){
				result = state + ":STATE_COMPLETE";
			}else if(state == Trigger.TriggerState.ERROR){
				result = state + ":STATE_ERROR";
			}else if(state == Trigger.TriggerState.BLOCKED){
				result = state + ":STATE_BLOCKED";
			}else if(state == Trigger.TriggerState.NORMAL){
				result = state + ":STATE_NORMAL";
			}else if(state == Trigger.TriggerState.NONE){
				result = state + ":STATE_NONE";
			}else{
				result = state + "";
			}
		}catch(Exception ex){
			logger.error(ex);
		}
		return result;
	}
}
