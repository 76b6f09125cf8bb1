/*
 * Static entry points that forward every call to one NormalLogger, so all entries go to date-named
 * text files; the forms without a cgy pass an empty one, which NormalLogger turns into a file
 * named only by the day of the month, such as 07.log.
 */
package drarefen.log;

public class LogUtil
{
	private static BaseLogger logger	= new NormalLogger();

    public static void write(String msg)
    {
        logger.write("", msg);
    }

    public static void write(Exception e)
    {
        logger.write("", e);
    }

    public static void write(String cgy, Exception e)
    {
        logger.write(cgy, e);
    }

    public static void write(String cgy, String msg)
    {
        logger.write(cgy, msg);
    }


    public static void info(String cgy, String msg)
    {
        logger.info(cgy, msg);
    }

    public static void debug(String cgy, String msg)
    {
        logger.debug(cgy, msg);
    }

    public static void error(String cgy, String msg)
    {
        logger.error(cgy, msg);
    }

    public static void fatal(String cgy, String msg)
    {
        logger.fatal(cgy, msg);
    }

}
