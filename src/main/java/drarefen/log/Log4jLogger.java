/*
 * Routes each cgy to its own log4j logger backed by a copy of a file appender found on the root
 * logger. The constructor picks that prototype, printing every root appender's name to standard
 * output. On the first request for a cgy, get clones an appender from the prototype's settings,
 * attaches it to the logger named by that cgy and remembers it in the appenders map so later calls
 * reuse it. The write, info, debug, error and fatal methods resolve the logger through get and
 * skip logging when it returns null.
 */
package drarefen.log;

import java.io.File;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;

public class Log4jLogger
    extends BaseLogger
{
    
    protected Logger rootLogger = Logger.getRootLogger();
    protected Appender prototype;
    protected String prototypeName;
    /**
     * Appenders created per cgy, keyed by cgy; a key present here means its logger already has its
     * appender attached.
     */
    protected Map<String, Appender> appenders = new TreeMap<String, Appender>();
    
    public Log4jLogger()
    {
        rootLogger = Logger.getRootLogger(); 
        Enumeration<Appender> appenders = rootLogger.getAllAppenders();

        // A DailyRollingFileAppender is itself a log4j FileAppender, so both branches do the same;
        // the last file appender enumerated becomes the prototype.
        while (appenders.hasMoreElements()) {
        	
        	Appender appender = appenders.nextElement();
        	System.out.println(appender.getName());
        	
        	if (appender instanceof DailyRollingFileAppender) {
				prototype = appender;
				prototypeName = appender.getName();        	
        	}
        	else if (appender instanceof org.apache.log4j.FileAppender) {
				prototype = appender;
				prototypeName = appender.getName();        	
        	}                	
        }
    }
    
    public Logger get(String category)
    {
    	// An empty category logs through the logger named after the prototype, or through the root
    	// logger when no prototype was found.
    	if (StringUtils.isEmpty(category)) return prototypeName == null ? rootLogger : Logger.getLogger(prototypeName);
    	
    	if (prototype != null) {
        	if (appenders.containsKey(category)) {
            	return Logger.getLogger(category);
        	}
            if (prototype instanceof DailyRollingFileAppender) {
            	DailyRollingFileAppender copy = new DailyRollingFileAppender();
            	copy.setBufferSize(((DailyRollingFileAppender)prototype).getBufferSize());
            	copy.setBufferedIO(((DailyRollingFileAppender)prototype).getBufferedIO());
            	copy.setDatePattern(((DailyRollingFileAppender)prototype).getDatePattern());
            	copy.setEncoding(((DailyRollingFileAppender)prototype).getEncoding());
            	copy.setErrorHandler(prototype.getErrorHandler());
            	// The copy writes beside the prototype's file with the cgy as prefix: with / as
            	// separator, logs/app.log and cgy orders give logs/orders_app.log; with no
            	// separator in the path, dir is empty and the whole name is kept.
            	String fname = ((DailyRollingFileAppender)prototype).getFile();
            	String dir = StringUtils.substring(fname, 0, StringUtils.lastIndexOf(fname, File.separator) + 1);
            	fname = StringUtils.substring(fname, StringUtils.lastIndexOf(fname, File.separator) + 1);            	
            	copy.setFile(dir + category + "_" + fname);
            	copy.setImmediateFlush(((DailyRollingFileAppender)prototype).getImmediateFlush()); 
            	copy.setLayout(prototype.getLayout());
            	copy.setName(category);
            	copy.setThreshold(((DailyRollingFileAppender)prototype).getThreshold());
            	// Opens the file; a log4j appender writes nothing before this.
            	copy.activateOptions();
            	Logger.getLogger(category).addAppender(copy);
            	appenders.put(category, copy);
            	return Logger.getLogger(category);
        	}
            else if (prototype instanceof org.apache.log4j.FileAppender) {
	        	org.apache.log4j.FileAppender copy = new org.apache.log4j.FileAppender();
	        	copy.setBufferSize(((org.apache.log4j.FileAppender)prototype).getBufferSize());
	        	copy.setBufferedIO(((org.apache.log4j.FileAppender)prototype).getBufferedIO());
	        	copy.setEncoding(((org.apache.log4j.FileAppender)prototype).getEncoding());
	        	copy.setErrorHandler(prototype.getErrorHandler());
	        	// Unlike the daily-rolling case, this copy opens the prototype's own file, so
	        	// every cgy writes into the same file as the prototype.
	        	copy.setFile(((org.apache.log4j.FileAppender)prototype).getFile());
	        	copy.setImmediateFlush(((org.apache.log4j.FileAppender)prototype).getImmediateFlush()); 
	        	copy.setLayout(prototype.getLayout());
	        	copy.setName(category);
	        	copy.setThreshold(((org.apache.log4j.FileAppender)prototype).getThreshold());
	        	copy.activateOptions();
	        	Logger.getLogger(category).addAppender(copy);
	        	appenders.put(category, copy);
	        	return Logger.getLogger(category);
        	}

    	}    	

        // Reached only when no prototype existed: the root appenders are scanned again so a file
        // appender added since construction serves later calls, but this call returns null and its
        // message is not logged.
        Enumeration<Appender> appenders = rootLogger.getAllAppenders();

        while (appenders.hasMoreElements()) {
        	
        	Appender appender = appenders.nextElement();
        	
        	if (appender instanceof DailyRollingFileAppender) {
				prototype = appender;       	
        	}
        	else if (appender instanceof org.apache.log4j.FileAppender) {
				prototype = appender;
        	}        	            	
        }

        return null; 
    }

    @Override
    public void write(String cgy, String msg)
    {
    	// A null logger, which get returns while no file appender prototype exists, drops the
    	// message silently.
    	Logger log = get(cgy);
    	if (log != null)
    		log.info(msg);
    }
    
    @Override
    public void write(String cgy, Exception e)
    {
    	Logger log = get(cgy);
    	if (log != null)
    		log.error(e);
    }
    
    @Override
    public void info(String cgy, String msg)
    {
    	Logger log = get(cgy);
    	if (log != null)
    		log.info(msg);
    }
    
    @Override
    public void debug(String cgy, String msg)
    {
    	Logger log = get(cgy);
    	if (log != null)
    		log.debug(msg);
    }
    
    @Override
    public void error(String cgy, String msg)
    {
    	Logger log = get(cgy);
    	if (log != null)
    		log.error(msg);
    }
    
    @Override
    public void fatal(String cgy, String msg)
    {
    	Logger log = get(cgy);
    	if (log != null)
    		log.fatal(msg);
    }
}
