/*
 * Quartz job that drains LogQueue to disk: for each cgy whose queue holds entries, it appends the
 * queued text, wrapped in the header and footer of LogQueue's layout, to a file in a month
 * directory. Each run that finds entries adds another header and footer pair to the file.
 */
package drarefen.log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Queue;

import drarefen.util.DatePlus;
import drarefen.util.FilePath;
import drarefen.util.FileUtil;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LogJob implements Job{

    public void execute(JobExecutionContext context) throws JobExecutionException {
        Map<String, Queue<LogData>> qs = LogQueue.instance().getQueues();
        
        for (String cgy : qs.keySet()) {
	        Queue<LogData> q = qs.get(cgy);
	        
	        if (q.size() > 0) {
		        try {
			        String logDir = FilePath.getLogDir();
		        	// The directory is the log dir plus log, then the current month as yyyyMM.
		        	logDir +="log" + File.separator + DatePlus.getDateString("yyyyMM") + File.separator;
		            if (!FileUtil.exists(logDir)) 
		                FileUtil.mkdirs(logDir);
		            Date now = new Date();
		            SimpleDateFormat sdf = new SimpleDateFormat(LogQueue.instance().getDatePattern());
	                // The name is cgy plus the time formatted with LogQueue's pattern; with the
	                // default '.'yyyy-MM-dd, cgy default gets default, a dot and the day, so there
	                // is one file per cgy per day, opened in append mode.
	                String scheduledFilename = logDir + cgy + sdf.format(now);
	                FileWriter file = new FileWriter(scheduledFilename, true);
	                file.write(LogQueue.instance().getLayout().getHeader());
		            file.flush();
		            LogData o;
		            while ((o = q.poll()) != null) {
		                try {
		                    file.write(o.getMsg());
		                    file.flush();
		                }
		                catch (Exception ex) {
		                    ex.printStackTrace();
		                }
		            }
	                file.write(LogQueue.instance().getLayout().getFooter());
		            file.flush();
		            file.close();
		        }
		        catch (Exception ex) {
		            ex.printStackTrace();
		        }
	        }
        }
    }
}
