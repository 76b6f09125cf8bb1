package drarefen.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import drarefen.util.DatePlus;
import drarefen.util.FilePath;
import drarefen.util.FileUtil;

/**
 * drarefen.log
 * 파일 기록 로거.
 *
 * <pre>
 *     public static final String FILENAME = "filename here...";
 *     LogUtil.write(FILENAME, msg);
 *     LogUtil.write(FILENAME, e);
 * </pre>
 */

public class NormalLogger extends BaseLogger
{

    /**
     * Appends to <log dir>log/<yyyyMM>/<cgy><dd>.log, e.g. pay07.log for cgy pay on day 07,
     * reopening the file each call.
     */
    @Override
    public void write(String cgy, String msg)
    {
        FileWriter file = null;
        try
        {
            String ym = DatePlus.getDateString("yyyyMM");
            String logDir = FilePath.getLogDir();
            logDir+="log";
            logDir+=File.separator;
            if( !FileUtil.exists( logDir+File.separator+ym ) ) FileUtil.mkdirs(logDir+File.separator+ym);
            // Each entry is a timestamp, a tab and the message, ended with CRLF on every platform;
            // the message is taken before the file opens, so an entry that fails adds nothing.
            String entry = new StringBuffer(msg).append("\r\n").toString();
            file	= new FileWriter(logDir+ym+File.separator+cgy+DatePlus.getDateString("dd")+".log",true);
            file.write(DatePlus.getDateString("yyyy/MM/dd HH:mm:ss"));
            file.write("\t");
            file.write(entry);
            file.flush();
            file.close();
        }catch(Exception ex)
        {
        	// Failures go to stderr only; the caller never sees them. A file already open is still closed.
        	ex.printStackTrace();
        	try { if (file != null) file.close(); } catch (Exception e) { }
        }
    }



    /**
     * Renders the full stack trace as text, or a fixed message if that fails.
     */
    public String stack2string(Exception e) {
        try {
          StringWriter sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          e.printStackTrace(pw);
          return sw.toString();
        }
        catch(Exception e2) { return "bad stack2string"; }
    }

    @Override
    public void write(String cgy, Exception e)
    {
        write(cgy, stack2string(e));
    }


    /**
     * Every level writes the same way; no level is recorded or filtered.
     */
    @Override
    public void info(String cgy, String msg)
    {
        write(cgy, msg);
    }

    @Override
    public void debug(String cgy, String msg)
    {
        write(cgy, msg);
    }

    @Override
    public void error(String cgy, String msg)
    {
        write(cgy, msg);
    }

    @Override
    public void fatal(String cgy, String msg)
    {
        write(cgy, msg);
    }


}
