/*
 * Schedules Quartz jobs from active rows of the sysschedule table that belong to this agent's who
 * value. For each row, init builds a JobDetail from sys_class and a trigger named after sys_name:
 * mode R gets a repeating simple trigger whose unit comes from sys_kind, and mode F gets a cron
 * trigger from sys_time. Every job and trigger shares the groupName group, and init creates the
 * scheduler field, so reset, pause, resume and getStatusName work only after init and find jobs by
 * name. reset rereads the row and replaces a cron trigger with a current one.
 */
package drarefen.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import drarefen.db.QueryAgent;
import drarefen.log.LogUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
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
     * Created lazily by init from the default StdSchedulerFactory configuration; it stays null
     * until init finds at least one active row, so the other methods need init to have run first.
     */
    private Scheduler scheduler = null;

    /**
     * Compared with sys_kind to pick the time unit of a repeating (mode R) trigger; a kind outside
     * 1 to 4 builds no trigger.
     */
    public static int KIND_SECONDLY = 1;

    public static int KIND_MINUTELY = 2;

    public static int KIND_HOURLY = 3;

    public static int KIND_DAILY = 4;

    /**
     * Group used for every JobKey and TriggerKey built here; reset, pause, resume and
     * getStatusName look jobs up by name within this group, so changing it after init hides the
     * jobs already registered.
     */
    public String groupName = "drarefen-group";

    /**
     * Matched against sys_who to choose which rows this instance schedules; when it is null,
     * String.valueOf turns it into the text "null".
     */
    public String who;

    /**
     * Set only after a row is processed, so an empty result leaves it false and a later init call
     * queries again.
     */
    public boolean isInit = false;

    public void init() {
        if (isInit) {
            return;
        }
        try {
            // Row fields read below: sys_name (job and trigger name), sys_mode, sys_kind, sys_time
            // (interval or cron expression) and sys_class (job class).
            List<WParam> list = selectActive("sys_who", String.valueOf(who));
            for (int i = 0; i < list.size(); i++) {
                String jobName = list.get(i).getString("sys_name");
                String mode = list.get(i).getString("sys_mode");
                int kind = list.get(i).getInt("sys_kind");
                // The scheduler is created on the first row only, so a query with no rows never
                // creates one.
                if (scheduler == null) {
                    SchedulerFactory sf = new StdSchedulerFactory();
                    scheduler = sf.getScheduler();
                }
                if (scheduler == null) {
                    return;
                }
                // A job already registered under this name ends init entirely, not just this row,
                // so later rows are not scheduled and isInit keeps its value.
                if (scheduler.getJobDetail(JobKey.jobKey(jobName, groupName)) != null) {
                    return;
                }
                // Mode is compared ignoring case, so "r" and "f" also match; any other mode
                // schedules nothing for the row but still sets isInit.
                if (StringUtils.equalsIgnoreCase(mode, "R")) {
                    try {
                        int interval = list.get(i).getInt("sys_time");
                        // Class.forName uses the caller's class loader; a missing class throws,
                        // the exception is printed, and the loop moves on to the next row.
                        Class jobClass = Class.forName(list.get(i).getString("sys_class"));
                        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                                .withIdentity(jobName, groupName).build();
                        SimpleTrigger trigger = null;
                        // A sys_time of -1 selects a default period per kind: 60 seconds, 10
                        // minutes, 1 hour or 24 hours. Every trigger first fires 20 seconds after
                        // now and repeats until removed.
                        if (KIND_SECONDLY == kind) {
                            if (interval != -1) {
                                trigger = TriggerBuilder.newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInSeconds(interval)
                                                        .repeatForever())
                                        .build();
                            } else {
                                trigger = TriggerBuilder
                                        .newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInSeconds(1 * 60)
                                                        .repeatForever())
                                        .build();
                            }
                        } else if (KIND_MINUTELY == kind) {
                            if (interval != -1) {
                                trigger = TriggerBuilder.newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInMinutes(interval)
                                                        .repeatForever())
                                        .build();
                            } else {
                                trigger = TriggerBuilder
                                        .newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInMinutes(10)
                                                        .repeatForever())
                                        .build();
                            }
                        } else if (KIND_HOURLY == kind) {
                            if (interval != -1) {
                                trigger = TriggerBuilder.newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInHours(interval)
                                                        .repeatForever())
                                        .build();
                            } else {
                                trigger = TriggerBuilder
                                        .newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInHours(1)
                                                        .repeatForever())
                                        .build();
                            }
                        } else if (KIND_DAILY == kind) {
                            // Days are converted to hours; for example, sys_time 3 gives an
                            // interval of 72 hours.
                            if (interval != -1) {
                                trigger = TriggerBuilder.newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInHours(
                                                                interval * 24)
                                                        .repeatForever())
                                        .build();
                            } else {
                                trigger = TriggerBuilder
                                        .newTrigger()
                                        .withIdentity(jobName, groupName)
                                        .startAt(DateUtils.addSeconds(new Date(), 20))
                                        .withSchedule(
                                                SimpleScheduleBuilder
                                                        .simpleSchedule()
                                                        .withIntervalInHours(24)
                                                        .repeatForever())
                                        .build();
                            }
                        }
                        // A null trigger means sys_kind matched none of the four kinds; this
                        // returns from init, skipping later rows and leaving isInit unchanged.
                        if (trigger == null)
                            return;
                        scheduler.scheduleJob(jobDetail, trigger);
                        // Started after each job is added, so the first successful row starts the
                        // scheduler.
                        scheduler.start();
                        // Records the scheduled row under the sch category.
                        LogUtil.write("sch", list.get(i).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.equalsIgnoreCase(mode, "F")) {
                    // fix schedule
                    try {
                        Class jobClass = Class.forName(list.get(i).getString("sys_class"));
                        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                                .withIdentity(jobName, groupName).build();
                        // In this mode sys_time is a Quartz cron expression; an invalid one throws
                        // from cronSchedule, the exception is printed, and no job is added for the
                        // row.
                        CronTrigger trigger = TriggerBuilder.newTrigger()
                                .withIdentity(jobName, groupName)
                                .startAt(DateUtils.addSeconds(new Date(), 20))
                                .withSchedule(
                                        CronScheduleBuilder.cronSchedule(list.get(i)
                                                .getString("sys_time"))).build();
                        scheduler.scheduleJob(jobDetail, trigger);
                        scheduler.start();
                        LogUtil.write("sch", list.get(i).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isInit = true;
            }
        } catch (Exception ex) {
            // Failures outside the per-row try blocks, such as the query or scheduler creation,
            // end init and are logged as fatal.
            logger.fatal(ex);
        }
    }

    /**
     * Rebuilds a cron-triggered job from its current database row so an edited sys_time takes
     * effect; simple (mode R) triggers and names with no trigger are left untouched.
     */
    public void reset(String jobName) {
        try {
            TriggerKey tk = new TriggerKey(jobName, groupName);
            Trigger trigger = scheduler.getTrigger(tk);
            if (trigger == null)
                return;
            if (trigger instanceof CronTrigger) {
                // Only active rows are searched, so a job whose row is no longer active keeps its
                // old trigger; when several rows match, the first is used.
                List<WParam> list = selectActive("sys_name", jobName);
                if (list.size() > 0) {
                    logger.info("reset : jobName=" + jobName + ",groupName=" + groupName);
                    // Both keys must be free before the same names are reused for the rebuilt job
                    // and trigger.
                    scheduler.unscheduleJob(tk);
                    scheduler.deleteJob(new JobKey(jobName, groupName));
                    Class jobClass = Class.forName(list.get(0).getString("sys_class"));
                    JobDetail jobDetail = JobBuilder.newJob(jobClass)
                            .withIdentity(jobName, groupName).build();
                    CronTrigger trigger2 = TriggerBuilder.newTrigger()
                            .withIdentity(jobName, groupName)
                            .startAt(DateUtils.addSeconds(new Date(), 20))
                            .withSchedule(
                                    CronScheduleBuilder.cronSchedule(list.get(0).getString(
                                            "sys_time"))).build();
                    scheduler.scheduleJob(jobDetail, trigger2);
                    scheduler.start();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex);
        }
    }

    /**
     * Pausing or resuming an unknown name returns quietly; if init never created the scheduler,
     * the resulting exception is only logged.
     */
    public void pause(String jobName) {
        try {
            TriggerKey tk = new TriggerKey(jobName, groupName);
            Trigger trigger = scheduler.getTrigger(tk);
            if (trigger == null)
                return;
            logger.info("pause:jobName=" + jobName + ",groupName=" + groupName);
            scheduler.pauseTrigger(tk);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Counterpart of pause, keyed by the same name and group.
     */
    public void resume(String jobName) {
        try {
            TriggerKey tk = new TriggerKey(jobName, groupName);
            Trigger trigger = scheduler.getTrigger(tk);
            if (trigger == null)
                return;
            logger.info("resume:jobName=" + jobName + ",groupName=" + groupName);
            scheduler.resumeTrigger(tk);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Exposes the shared scheduler, which is null until init creates it.
     */
    public Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * Fetches every active row (sys_status '1') and filters in memory with null-safe equality; for
     * example, column sys_name with value "nightly" keeps only rows whose sys_name is exactly
     * that.
     */
    private List<WParam> selectActive(String column, String value) throws Exception {
        List<WParam> rows = QueryAgent.queryListByDirect("", null,
                "select * from sysschedule where sys_status = '1'");
        List<WParam> result = new ArrayList<WParam>();
        for (WParam row : rows) {
            if (StringUtils.equals(row.getString(column), value)) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * Pairs the Quartz state with a label; for example, a paused trigger gives
     * "PAUSED:STATE_PAUSED", and any exception yields an empty string.
     */
    public String getStatusName(String jobName) {
        try {
            TriggerKey tk = new TriggerKey(jobName,groupName);
            Trigger.TriggerState state = scheduler.getTriggerState(tk);
            if (state == Trigger.TriggerState.PAUSED) {
                return state + ":STATE_PAUSED";
            } else if (state == Trigger.TriggerState.COMPLETE) {
                return state + ":STATE_COMPLETE";
            } else if (state == Trigger.TriggerState.ERROR) {
                return state + ":STATE_ERROR";
            } else if (state == Trigger.TriggerState.BLOCKED) {
                return state + ":STATE_BLOCKED";
            } else if (state == Trigger.TriggerState.NORMAL) {
                return state + ":STATE_NORMAL";
            } else if (state == Trigger.TriggerState.NONE) {
                return state + ":STATE_NONE";
            } else {
                return state + "";
            }
        } catch (Exception ex) {
            logger.error(ex);
        }
        return "";
    }

    public String getWho() {
        return who;
    }

    public void setWho(String who) {
        this.who = who;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
