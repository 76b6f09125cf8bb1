/*
 * Wraps one JDBC connection as a manual-commit transaction for a data source key. startTransaction
 * opens the connection and turns auto-commit off, and the update, sequence and LOB methods pass
 * this agent to DBUtil. endTransaction commits when error is false, otherwise rolls back, and in
 * every case closes the connection. Each startTransaction must therefore be followed by its work
 * and then by one endTransaction.
 */
package drarefen.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import drarefen.log.LogUtil;
import drarefen.sys.ThreadCenter;
import drarefen.util.KeyUtil;
import drarefen.vo.WParam;

public class DBAgent {
  protected Connection connection = null;
  public boolean inTransaction = false;
  /**
   * When true at endTransaction, the transaction is rolled back instead of committed.
   */
  public boolean error = false;
  protected boolean checkPk = true;
  public String nowError = "";
  /**
   * Collects exception messages from this agent's own start and end steps.
   */
  public String msg = "";
  public String dskey = "";
  public String exeSql = "";
  /**
   * Id generated per transaction that prefixes its dbchange log lines, so they can be grouped.
   */
  protected String uid;

  public void startTransaction() {
    startTransaction("default");
  }

  public void startTransaction(String dskey) {
    try {
      this.dskey = dskey;
      DataSource ds = DBLoader.getDataSource(this.dskey);
      // An unknown key returns with error set and no connection opened.
      if (ds == null) {
        error = true;
        return;
      }
      connection = ds.getConnection();
      connection.setAutoCommit(false);
      inTransaction = true;
      // msg and error are reset only after a connection is obtained, so a reused agent starts each
      // transaction clean.
      msg = "";
      error = false;
      uid = KeyUtil.genSSOTkId("db");
      // Operator and IP logging happens only when Globals.isDBChangeSql is on.
      if (Globals.isDBChangeSql) {
        LogUtil.write("dbchange", uid + " startTransaction:");
        LogUtil.write("dbchange", uid + " op id:" + ThreadCenter.getUser());
        LogUtil.write("dbchange", uid + " op ip:" + ThreadCenter.getIp());
      }
    } catch (Exception ex) {
      LogUtil.write("sys", ex);
      ex.printStackTrace();
      msg += ex.getMessage();
      error = true;
    }
  }

  public boolean endTransaction() {
    try {
      // Rolls back when anything set error during the transaction.
      if (error)
        connection.rollback();
      else
        connection.commit();
      inTransaction = false;
      if (Globals.isDBChangeSql)
        LogUtil.write("dbchange", uid + " endTransaction: success:" + !error);
      // Returns true only when no error was flagged and the commit succeeded.
      return !error;
    } catch (SQLException ex) {
      // If the commit or rollback fails, error is set, a rollback is tried, and the method returns
      // false.
      LogUtil.write("sys", ex);
      msg += ex.getMessage();
      error = true;
      try {
        connection.rollback();
      } catch (SQLException et) {
      }
      return !error;
    } catch (Exception ex) {
      LogUtil.write("sys", ex);
      msg += ex.getMessage();
      error = true;
      try {
        connection.rollback();
      } catch (Exception et) {
      }
      return !error;
    } finally {
      try {
        // The connection is closed on every path, so the agent needs startTransaction again before
        // any further use.
        connection.close();
      } catch (Exception ex) {
        LogUtil.write("sys", ex);
      }
    }
  }

  public int getSeq(String name) {
    return DBUtil.getSeq(this, name);
  }

  public int getSeq(String name, String hotel_cod) {
    return DBUtil.getSeq(this, name, hotel_cod);
  }

  public int getSequence(String name, String id) {
    return DBUtil.getSequence(this, name, id);
  }
  
  public int getSequence(String name) {
    return DBUtil.getSequence(this, name);
  }

  public int executeUpdate(PreparedStatement pstm) {
    return DBUtil.executeUpdate(this, pstm);
  }

  /**
   * The statement is made on the transaction's connection, so its updates commit or roll back with
   * it; call it only after startTransaction.
   */
  public PreparedStatement prepareStatement(String sql) throws Exception {
    return connection.prepareStatement(sql);
  }

  public int executeUpdate(String daoKey, WParam pm) {
    return DBUtil.executeUpdate(this, daoKey, pm);
  }

  public int executeUpdate(String sql) {
    return DBUtil.executeUpdate(this, sql);
  }

  public void executeUpdate(String daoKey, List<WParam> list) {
    DBUtil.executeUpdate(this, daoKey, list);
  }

  public void executeUpdate(String daoKey, List<WParam> list, boolean allowNoUpdate) {
    DBUtil.executeUpdate(this, daoKey, list, allowNoUpdate);
  }

  public void updateClob(String table, String column, String condition, String data) {
    DBUtil.updateClob(this, table, column, condition, data);
  }

  public void updateBlob(String table, String column, String condition, byte[] data) {
    DBUtil.updateBlob(this, table, column, condition, data);
  }

  public boolean isCheckPk() {
    return checkPk;
  }

  public void setCheckPk(boolean checkPk) {
    this.checkPk = checkPk;
  }
  public Connection getConnection() {
    return connection;
  }
}
