/*
 * Serializable unit of work whose action may fail with SQLException or Exception.
 */
package drarefen.upd;

import java.io.Serializable;
import java.sql.SQLException;

public abstract class BaseUpdateObj implements Serializable{

	public abstract void action() throws SQLException,Exception;
	
}
