/*
 * Abstract logging contract: every method takes a cgy key plus either a message or an exception to
 * record.
 */
package drarefen.log;

public abstract class BaseLogger
{

    public abstract void write(String cgy, Exception e);

    public abstract void write(String cgy, String msg);


    public abstract void info(String cgy, String msg);

    public abstract void debug(String cgy, String msg);

    public abstract void error(String cgy, String msg);

    public abstract void fatal(String cgy, String msg);


}
