/*
 * Defines the contract each column-binding strategy follows: add binds one value into a
 * PreparedStatement slot, and getSQLString renders the same value as a literal SQL fragment.
 */
package drarefen.db.statement;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import drarefen.db.DBAgent;
import drarefen.db.Parameter;
import drarefen.vo.WParam;

abstract public class BaseStatement implements Serializable {
	private static final long serialVersionUID = -5444493092856165075L;

	public abstract void add(DBAgent dbAgent, PreparedStatement pstm, int index, WParam pparam,
			Parameter paramst) throws Exception;

	/**
	 * Passes a null DBAgent, so use this overload only with subclasses whose add never touches the
	 * agent.
	 */
	public void add(PreparedStatement pstm, int index, WParam pparam, Parameter paramst)
			throws Exception {
		add(null, pstm, index, pparam, paramst);
	}

	public abstract String getSQLString(String dskey, WParam pparam, Parameter paramst)
			throws SQLException;
}
