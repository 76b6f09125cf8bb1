package drarefen.log;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import drarefen.db.DBAgent;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j appender that buffers events and writes each to the database, as layout-built SQL or
 * through the named dao.
 */
public class DBAppender  extends AppenderSkeleton
                         implements Appender
{
	//--------------------------
	// Fields
	//--------------------------
	protected String sqlStatement = "";
	protected String dao = "";
	protected int bufferSize = 5;
	protected ArrayList buffer;
	private boolean locationInfo = false;
   
   /**
    * Constructor
    */
	public DBAppender()
	{
		buffer = new ArrayList();
   }
   
   /**
    * Gets whether the location of the logging request call
    * should be captured.
    *
    * @return true if the caller location information should be captured,
    * otherwise false.
    */
   public boolean getLocationInfo() {
      return locationInfo;
   }

   /**
    * Sets whether the location of the logging request call
    * should be captured.
    *
    * @param flag true if the caller location information should be captured,
    * otherwise false.
    */
   public void setLocationInfo(boolean flag) {
      locationInfo = flag;
   }
   
	public void append(LoggingEvent event)
	{
		// Fetch the lazily computed values now, while still on the logging thread
		event.getNDC();
		event.getThreadName();
		event.getMDCCopy();
		// The dao form stores the location, so it is taken here, where the logging call is.
		if (locationInfo || StringUtils.isNotEmpty(dao))
			event.getLocationInformation();
		event.getRenderedMessage();
		event.getThrowableStrRep();
		
		buffer.add(event);
		// A bufferSize of 0 or 1 flushes on every event.
		if (buffer.size() >= bufferSize)
			flushBuffer();
	}
	
	protected String getLogStatement(LoggingEvent theEvent)
	{
		return( getLayout().format(theEvent));
	}
	
	/**
	 * Each event gets its own DBAgent and transaction.
	 */
	public synchronized void flushBuffer()
	{
		// Swap in a new buffer so events appended while flushing go to it
		ArrayList bufCopy = buffer;
		buffer = new ArrayList();

		Iterator i = bufCopy.iterator();
		while( i.hasNext() )
		{
			LoggingEvent logEvent = (LoggingEvent)i.next();
			DBAgent db = new DBAgent();
			db.startTransaction();
			if( db.getConnection() == null )
				return; 	// No connection: the remaining events are dropped
			
			// With no dao, the setSql pattern is the statement. Each quoted literal of it, such as
			// '%m', becomes a parameter holding that literal's text as formatted for the event, so
			// the message is never read as SQL.
			if( StringUtils.isEmpty(dao) ) {
				List<String> values = new ArrayList<String>();
				Matcher literal = Pattern.compile("'((?:[^']|'')*)'").matcher(((PatternLayout)getLayout()).getConversionPattern());
				StringBuffer sql = new StringBuffer();
				while (literal.find()) {
					values.add(new PatternLayout(literal.group(1).replace("''", "'")).format(logEvent));
					literal.appendReplacement(sql, "?");
				}
				literal.appendTail(sql);
				try {
					PreparedStatement pstm = db.prepareStatement(new PatternLayout(sql.toString()).format(logEvent));
					for (int k = 0; k < values.size(); k++)
						pstm.setString(k + 1, values.get(k));
					db.executeUpdate(pstm);
					pstm.close();
				} catch (Exception ex) {
					db.msg += ex;
					db.error = true;
				}
			}
			else {

				WParam dpm = new WParam();
				// append took the location of the logging call.
				dpm.addParameter("froms"		, logEvent.getLocationInformation().getFileName());
				String message 	= logEvent.getMessage().toString();
				// Messages longer than 2000 characters keep only their first 2000.
				if( StringUtils.length(message) > 2000 ) message = message.substring(0,2000);
				dpm.addParameter("message"		, message);
				
				dpm.addParameter("cgy"			, logEvent.getLevel().toString());
				dpm.addParameter("line"			, logEvent.getLocationInformation().getLineNumber());
				// Uses the event's creation time in milliseconds, not the flush time.
				dpm.addParameter("ct_date"		, new Date(logEvent.timeStamp));
				db.executeUpdate(dao, dpm);
			}
			db.endTransaction();
		}
		
		bufCopy.clear();
		bufCopy = null;
	}
	
    
    @Override
    public void finalize()
    {
        this.close();
    }
    
    
   public boolean requiresLayout()
   {
      return true;
   }
	
	/**
	 * The SQL doubles as the layout pattern; an existing layout must be a PatternLayout or the
	 * cast throws.
	 */
	public void setSql(String s)
	{
		sqlStatement = s;
		if (getLayout()==null)
			setLayout(new PatternLayout(s));
		else
			((PatternLayout)getLayout()).setConversionPattern(s);
	}
	
	public String getSql()
	{
		return sqlStatement;
	}
	
	public void setDao(String dao) {
		this.dao = dao;
	}
	
	public String getDao() {
		return dao;
	}
	 
	/**
	Set the buffer size.
	
	@param newBufferSize The size of the buffer.
	*/
	public void setBufferSize( int newBufferSize )
	{
		bufferSize = newBufferSize;
	}
	
   
	/**
	Get the value of the <b>BufferSize</b> property.
	*/
	public int getBufferSize()
	{
		return bufferSize;
	}
	
	
	/**
	 * Writes out pending events before marking the appender closed.
	 */
	public void close()
	{
	    flushBuffer();
		closed = true;
	}
}
