/*
 * Turns log4j events into text queued in LogQueue instead of writing files directly; LogJob,
 * scheduled when LogQueue is first used, later appends each queue to its own file. Each event is
 * formatted with this appender's layout, an HTMLLayout unless replaced. Events from loggers whose
 * names contain a dot share the default queue, and the others get a queue named after the logger.
 */
package drarefen.log;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class FileAppender extends AppenderSkeleton
{
   /**
    * The name of the charset used when writing
    */
    protected String encoding;


    public FileAppender()
    {
        layout = new HTMLLayout();
    }

    public void append(LoggingEvent event)
    {
    	
    	if (StringUtils.contains(event.getLoggerName(), ".")) {
	        
    		LogQueue.instance().put("default", layout.format(event));
	
		    // When the layout leaves throwables out of its output, each stack trace line is queued
		    // separately, followed by a line separator, into the same queue as the event.
		    if(layout.ignoresThrowable())
		    {
		        String[] s = event.getThrowableStrRep();
		        if(s != null)
		        {
		            int len = s.length;
		            for(int i = 0; i < len; i++) {
				        if (StringUtils.contains(event.getLoggerName(), ".")) {
		            		LogQueue.instance().put("default", s[i]);        
		            		LogQueue.instance().put("default", Layout.LINE_SEP);
		            	}
		            	else {
		            		LogQueue.instance().put(event.getLoggerName(), s[i]);        
		            		LogQueue.instance().put(event.getLoggerName(), Layout.LINE_SEP);
		            	}	            		
		            }

		        }
		    }
    	}
    	else {
	        
    		LogQueue.instance().put(event.getLoggerName(), layout.format(event));
	
		    if(layout.ignoresThrowable())
		    {
		        String[] s = event.getThrowableStrRep();
		        if(s != null)
		        {
		            int len = s.length;
		            for(int i = 0; i < len; i++) {
				        if (StringUtils.contains(event.getLoggerName(), ".")) {
		            		LogQueue.instance().put("default", s[i]);        
		            		LogQueue.instance().put("default", Layout.LINE_SEP);
		            	}
		            	else {
		            		LogQueue.instance().put(event.getLoggerName(), s[i]);        
		            		LogQueue.instance().put(event.getLoggerName(), Layout.LINE_SEP);
		            	}
		            }

		        }
		    }
    	}
    }

   /**
    * Get the character code set name of this FileAppender.
    */
    public String getEncoding() {
       return encoding;
    }

   /**
    * Set the character code set name of this FileAppender.
    */
    public void setEncoding(String value) {
        encoding = value;
    }

    /**
     * Nothing to release: queued text stays in LogQueue for LogJob to write.
     */
    public void close()
    {
    }

    /**
     * False because the constructor already installs a layout.
     */
    public boolean requiresLayout()
    {
        return false;
    }


    /**
     * Sets the file name suffix pattern on the single shared LogQueue, so it applies to every
     * queue's file, not just this appender's.
     */
    public void setDatePattern(String datePattern)
    {
    	LogQueue.instance().setDatePattern(datePattern);
    }


   /**
    * Get the Layout.
    */
    @Override
    public Layout getLayout() {
        return layout;
    }

   /**
    * Set the Layout.
    */
    @Override
    public void setLayout(Layout layout) {
        this.layout = layout;
    }

}
