/*
 * Quartz job listener that only logs. It records each job's start and finish at debug level, and
 * vetoed jobs and any execution exception at fatal level, naming the job by its key's name.
 */
package kccs.schedule;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class JobListener implements org.quartz.JobListener {

	private static final Logger logger = Logger.getLogger(JobListener.class.getName());
	
	/**
	 * Returned by getName, which Quartz uses to identify the listener; it is a mutable static, so
	 * changing it affects every instance.
	 */
	public static String NAME = "Kccs_JobListener";
	
	public JobListener() {
		logger.debug("start");
	}

	public void jobExecutionVetoed(JobExecutionContext context) {
		logger.fatal("Vetoed:" + context.getJobDetail().getKey().getName());
	}

	public void jobToBeExecuted(JobExecutionContext context) {
		logger.debug("BeExecuted:" + context.getJobDetail().getKey().getName());
	}

	public void jobWasExecuted(JobExecutionContext context, JobExecutionException exception) {
		logger.debug("WasExecuted:" + context.getJobDetail().getKey().getName());
		if (exception != null) {
			logger.fatal(exception);
		}

	}
	
	public String getName() {
        return NAME;
    }

}
