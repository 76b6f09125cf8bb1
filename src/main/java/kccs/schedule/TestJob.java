/*
 * Sample Quartz job that adds the current time as 'now' to the WParam that ScheduleAgent.execute
 * stored under 'data', then prints it.
 */
package kccs.schedule;

import drarefen.util.DatePlus;
import drarefen.vo.WParam;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class TestJob implements Job {

	public TestJob() {
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {

		// A job scheduled with null data makes the next line throw.
		WParam data = (WParam) context.getJobDetail().getJobDataMap().get("data");

		data.addParameter("now", DatePlus.getDateString("yyyy/MM/dd HH:mm:ss"));

		System.out.println("I am running:" + data.toString());
	}

}
