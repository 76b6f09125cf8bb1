/*
 * Static JDBC helpers that run work on a DBAgent's connection: they hand out sequence numbers, run
 * updates, write large-object columns and render SQL for logging. Sequence numbers come either
 * from a database sequence or from a counter table whose row is locked, incremented or created on
 * first use. Updates can come from a ready statement, from raw SQL, or from a DAO key whose
 * parameters are bound from WParam values, one at a time or as a batch. The update methods return
 * 0 or false without running once agent.error is set, so a series of updates stops at its first
 * failure. Most failures set agent.error, and callers should check it because 0 is also a legal
 * row count.
 */
package drarefen.db;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.regex.Matcher;

import drarefen.log.LogUtil;
import drarefen.sys.ThreadCenter;
import drarefen.vo.WParam;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.commons.dbcp.DelegatingResultSet;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DBUtil 
{
	/**
	 * Logger used at fatal level to record the failing SQL and exception in the update methods.
	 */
	public static Log log = LogFactory.getLog(DBUtil.class);
	
	/**
	 * 取得序号
	 * @param agent			数据连接	
	 * @param name			序号名称
	 * @return				返回序号
	 */
	public static int getSeq(DBAgent agent,String name)
	{
		// Reads the next value of a database sequence by selecting nextVal from dual. It returns 0
		// if no row comes back, and -1 with agent.error set on failure, unlike the counter-table
		// variants, which return 0 on failure.
		int seq = 0;
		// The name is inserted into the SQL text rather than bound, so it must be a sequence
		// identifier.
		String sql = "select "+name+".nextVal as seq from dual";
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try
		{
			pstm = agent.connection.prepareStatement(sql);
			rs = pstm.executeQuery();
			if (rs.next())
			{
				seq = rs.getInt("seq");
			}
			rs.close();
			pstm.close();
			return seq;
		} 
		catch (Exception ex) 
		{
			LogUtil.write("sys", ex);
			agent.error = true;
			return -1;
		}
	}
	
	/**
	 * 取得序号
	 * @param name
	 * @param hotel_cod
	 * @return
	 */
	public static int getSeq(DBAgent agent,String name,String hotel_cod)
	{
		// Counter kept in ORWS_SEQUENCE, one row per (name, hotel_cod). The FOR UPDATE select
		// locks the row until the caller's transaction ends, so concurrent callers get distinct
		// values. Example: a stored seq of 41 is rewritten as 42 and 42 is returned; a missing row
		// is inserted with seq 1 and 1 is returned.
		ResultSet rs = null;
		PreparedStatement pstm = null;
		try
		{
			String sql = "select seq from ORWS_SEQUENCE where name = ? and hotel_cod = ? for update";
			String sql1 = "update ORWS_SEQUENCE set seq=? where name= ? and hotel_cod = ?";
			String sql2 = "insert into ORWS_SEQUENCE(name,hotel_cod,seq) values(?,?,1)";
			int seq = 0;
			pstm = agent.connection.prepareStatement(sql);
			pstm.setString(1,name);
			pstm.setString(2,hotel_cod);
			rs = pstm.executeQuery();
			if (rs.next())
			{
				seq = rs.getInt("seq");
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql1);
				pstm2.setLong(1, seq+1);
				pstm2.setString(2,name);
				pstm2.setString(3,hotel_cod);
				pstm2.executeUpdate();
				pstm2.close();
				seq = seq + 1;
			}
			else
			{
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql2);
				pstm2.setString(1, name);
				pstm2.setString(2, hotel_cod);
				pstm2.executeUpdate();
				pstm2.close();
				seq = 1;
			}
			rs.close();
			pstm.close();
			return seq;
		} 
		catch (Exception ex) 
		{
			LogUtil.write("sys", ex);
			agent.error = true;
			return 0;
		}
	}
	/**
	 * 取得序号
	 * @param name
	 * @param id
	 * @return
	 */
	public static int getSequence(DBAgent agent,String name,String id)
	{
		// Same locked-counter scheme on DBLoader.squenceTable, keyed by name and id. The lock
		// syntax depends on the dialect: SQL Server uses ROWLOCK,REPEATABLEREAD table hints in
		// place of FOR UPDATE, and PostgreSQL double-quotes the table name.
		ResultSet rs = null;
		PreparedStatement pstm = null;
		try
		{
			String sql = "";
			if(DBLoader.isMssql(agent.dskey)){
				sql = "select seq from "+DBLoader.squenceTable+" with (ROWLOCK,REPEATABLEREAD) where name = ? and id = ?";
			}
			else
			if(DBLoader.isPostgresql(agent.dskey))
			{
				sql = "select seq from \""+DBLoader.squenceTable+ "\" where name = ? and id = ? for update";
			}
			else{
				sql = "select seq from "+DBLoader.squenceTable+" where name = ? and id = ? for update";	
			}
			String sql1 = "";
			String sql2 = "";
			// The update and insert must quote the table the same way as the select so that all
			// three reach the same table on PostgreSQL.
			if(DBLoader.isPostgresql(agent.dskey))
			{
				sql1 = "update \""+DBLoader.squenceTable + "\" set seq=? where name= ? and id = ?";
				sql2 = "insert into \""+DBLoader.squenceTable+"\" (name,id,seq) values(?,?,1)";
			}
			else
			{
				sql1 = "update "+DBLoader.squenceTable+" set seq=? where name= ? and id = ?";
				sql2 = "insert into "+DBLoader.squenceTable+"(name,id,seq) values(?,?,1)";
			}
			int seq = 0;
			pstm = agent.connection.prepareStatement(sql);
			pstm.setString(1,name);
			pstm.setString(2,id);
			rs = pstm.executeQuery();
			if (rs.next())
			{
				seq = rs.getInt("seq");
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql1);
				pstm2.setLong(1, seq+1);
				pstm2.setString(2,name);
				pstm2.setString(3,id);
				pstm2.executeUpdate();
				pstm2.close();
				seq = seq + 1;
			}
			else
			{
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql2);
				pstm2.setString(1, name);
				pstm2.setString(2, id);
				pstm2.executeUpdate();
				pstm2.close();
				seq = 1;
			}
			rs.close();
			pstm.close();
			return seq;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			LogUtil.write("sys", ex);
			agent.error = true;
			return 0;
		}
	}
	
	/**
	 * 取得序号
	 * @param name
	 * @return
	 */
	protected static int getSequence(DBAgent agent,String name)
	{
		// Same counter keyed by name alone; the table name is quoted once for PostgreSQL and
		// reused by the update and the insert.
		ResultSet rs = null;
		PreparedStatement pstm = null;
		try
		{			
			String sql = "";
			if(DBLoader.isMssql(agent.dskey)){
				sql = "select seq from "+DBLoader.squenceTable+" with (ROWLOCK,REPEATABLEREAD) where name = ?";
			}else if(DBLoader.isPostgresql(agent.dskey)){
				sql = "select seq from \""+DBLoader.squenceTable + "\" where name = ? for update";
			}
			else{
				sql = "select seq from "+DBLoader.squenceTable+" where name = ? for update";	
			}
			String table = DBLoader.isPostgresql(agent.dskey) ? "\""+DBLoader.squenceTable+"\"" : DBLoader.squenceTable;
			String sql1 = "update "+table+" set seq=? where name= ?";
			String sql2 = "insert into "+table+"(name,seq) values(?,1)";
			int seq = 0;
			pstm = agent.connection.prepareStatement(sql);
			pstm.setString(1,name);
			rs = pstm.executeQuery();
			if (rs.next())
			{
				seq = rs.getInt("seq");
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql1);
				pstm2.setLong(1, seq+1);
				pstm2.setString(2,name);
				pstm2.executeUpdate();
				pstm2.close();
				seq = seq + 1;
			}
			else
			{
				PreparedStatement pstm2 = agent.connection.prepareStatement(sql2);
				pstm2.setString(1, name);
				pstm2.executeUpdate();
				pstm2.close();
				seq = 1;
			}
			rs.close();
			pstm.close();
			return seq;
		} 
		catch (Exception ex) 
		{
			LogUtil.write("sys", ex);
			agent.error = true;
			return 0;
		}
	}
	
	/**
	 * 执行数据更新
	 * @param pstm
	 */
	protected static int executeUpdate(DBAgent agent,PreparedStatement pstm)
	{
		// The statement belongs to the caller and is not closed here. The return is the affected
		// row count, or 0 when skipped or failed.
		if(agent.error)
		{
			return 0;
		}
		else
		{
			try
			{
				// Cleared before each attempt so nowError reflects only the latest statement. msg,
				// by contrast, accumulates every exception.
				agent.nowError="";
				return pstm.executeUpdate();
			} 
			catch (Exception ex) 
			{
				LogUtil.write("sys", ex);
				ex.printStackTrace();
				agent.msg += ex;
				agent.nowError=ex.getMessage();
				agent.error = true;
				return 0;
			}
		}
	}
	
	/**
	 * Builds the SQL from the DAO bean for this WParam, then binds the bean's parameters in list
	 * order to placeholders 1..n. The parameter list order must therefore match the order of ?
	 * marks in the generated SQL.
	 */
	protected static int executeUpdate(DBAgent agent,String daoKey, WParam pm)
	{
		if(agent.error)
		{
			return 0;
		}
		else
		{
			String sql = "";
			PreparedStatement pstm = null;
			try
			{
				agent.nowError="";
				DaoBean bean = DaoLoader.loadDao(daoKey);
				sql = bean.getSql(pm,"");
				pstm = agent.connection.prepareStatement(sql);
				List<Parameter> plist = bean.getParamList();
				int index=1;
				for(Parameter parameter:plist)	
				{
					StatementAgent.set(agent,pstm,index,pm,parameter);
					index++;
				}
				// parser runs only while logging is on, because it renders the statement with
				// literal values substituted.
				if(ThreadCenter.getDebug())
				{
					String sqlString = parser(agent,sql,plist,pm);
					LogUtil.write("sql","sql:"+sql);
					LogUtil.write("sql","data:"+pm.toString());
					LogUtil.write("sql","sqlstirng:"+sqlString);	
					System.out.println("executeUpdate sql:"+sql);
					System.out.println("executeUpdate data:"+pm.toString());
					System.out.println("executeUpdate sqlString:"+sqlString);					
				}
				if(Globals.isDBChangeSql)
				{
					LogUtil.write("dbchange",agent.uid+" sql:"+sql);
					LogUtil.write("dbchange",agent.uid+" data:"+pm.toString());
					LogUtil.write("dbchange",agent.uid+" sqlstirng:"+parser(agent,sql,plist,pm));
				}
				// Row count from the driver; 0 is returned both when nothing matched and on
				// failure, and only agent.error tells them apart.
				int r = pstm.executeUpdate();
				if(Globals.isDBChangeSql)
				{
					LogUtil.write("dbchange",agent.uid+" effect row:"+r);
				}
				if(ThreadCenter.getDebug())
				{				
					LogUtil.write("sql","effect row:"+r);
					System.out.println("effect row:"+r);
				}
				return r;
			} 
			catch (Exception ex)
			{
				// On failure the bean is reloaded so the logged SQL can show inlined values. If
				// that rendering also fails, the raw SQL is logged instead.
				log.fatal("sql:"+sql);
				log.fatal(ex);
				
				try
				{
					DaoBean bean = DaoLoader.loadDao(daoKey);
					List<Parameter> plist = bean.getParamList();
					sql = parser(agent,sql,plist,pm);
				}
				catch(Exception ex2)
				{
					log.fatal("sql:"+sql);
					log.fatal(ex2);
				}
				LogUtil.write("sys","error daoKey: "+daoKey+",  sql:"+sql);						
				ex.printStackTrace();
				agent.msg += ex;
				agent.nowError=ex.getMessage();
				agent.error = true;
				return 0;
			}
			finally
			{
				// Closes the statement after success or failure. The early return for a prior
				// error never prepares one.
				close(pstm);
			}
		}
	}
	
	/**
	 * 执行数据更新
	 * @param sql
	 */
	protected static int executeUpdate(DBAgent agent,String sql)
	{
		// Runs the SQL text as given, with no parameters bound.
		if(agent.error)
		{
			return 0;
		}
		else
		{
			PreparedStatement pstm = null;
			try
			{
				agent.nowError="";
				pstm = agent.connection.prepareStatement(sql);
				int r = pstm.executeUpdate();
				if(Globals.isDBChangeSql)
				{
					LogUtil.write("dbchange",agent.uid+" effect row:"+r);
				}
				return r;
			} 
			catch (Exception ex) 
			{				
				log.fatal("sql:"+sql);
				log.fatal(ex);
				if(ThreadCenter.getDebug())
				{
					LogUtil.write("sys","error sql:"+sql);
				}
				agent.msg += ex;
				agent.nowError=ex.getMessage();
				agent.error = true;
				return 0;
			}
			finally
			{
				close(pstm);
			}
		}
	}
	
	/**
	 * Defaults to treating any batch entry that updated zero rows as an error.
	 */
	protected static boolean executeUpdate(DBAgent agent,String daoKey,List<WParam> list)
	{
		return executeUpdate(agent,daoKey,list,false);
	}
	
	/**
	 * Runs one DAO statement as a JDBC batch, one entry per WParam. An empty list is itself an
	 * error and returns false.
	 */
	protected static boolean executeUpdate(DBAgent agent,String daoKey,List<WParam> list,boolean allowNoUpdate)
	{
		if(agent.error)
		{
			return false;
		}
		else
		{
			if(list.size()==0)
			{
				agent.error = true;
				return false;
			}
			String sql="";
			PreparedStatement pstm = null;
			try
			{
				agent.nowError="";
				DaoBean bean = DaoLoader.loadDao(daoKey);
				// The SQL is built from an empty WParam and shared by every row, so it cannot
				// depend on per-row values.
				sql = bean.getSql(new WParam(),"");
				pstm = agent.connection.prepareStatement(sql);
				List<Parameter> plist = bean.getParamList();
				for(int i=0;i<list.size();i++)
				{
					WParam pm = list.get(i);
					int index=1;
					for(Parameter parameter:plist)	
					{
						StatementAgent.set(agent,pstm,index,pm,parameter);
						index++;
					}
					pstm.addBatch();
				} 
				int[] counts = pstm.executeBatch();
				// Example: counts {1,0,1} with allowNoUpdate false set agent.error and the method
				// returns false. Driver codes such as SUCCESS_NO_INFO (-2) are not 0 and pass.
				for(int result:counts)
				{
					if(result==0 && !allowNoUpdate)
					{
						agent.error=true;//有错误更新
						break;
					}
				}
				// True only if neither an earlier call nor this batch set the error flag.
				return !agent.error;
			} 
			catch (Exception ex) 
			{
				LogUtil.write("sys", ex);
				ex.printStackTrace();
				agent.msg += ex;
				agent.nowError=ex.getMessage();
				agent.error = true;
				return false;
			}
			finally
			{
				close(pstm);
			}
		}
	}
	
	/**
	 * 关闭语句, 连同其结果集
	 * @param pstm
	 */
	private static void close(PreparedStatement pstm)
	{
		// Accepts null. A close failure is only logged and does not set agent.error.
		try
		{
			if(pstm != null) pstm.close();
		}
		catch(Exception ex)
		{
			LogUtil.write("sys", ex);
		}
	}
	
	/**
	 * 解析SQL语句
	 * @param sql
	 * @param plist
	 * @param pm
	 * @return
	 */
	protected static String parser(DBAgent agent,String sql,List<Parameter> plist,WParam pm) throws Exception
	{
		// Replaces one ? per parameter, left to right, with the literal from
		// StatementAgent.getSQLString. String values are spliced in by substring, and other values
		// go through replaceFirst with quoteReplacement, so $ and \ in values are not read as
		// regex group references.
		for(Parameter parameter:plist)
		{
			if(parameter.getType().equalsIgnoreCase("String"))
			{
				sql = sql.substring(0,sql.indexOf("?"))+StatementAgent.getSQLString(agent.dskey,pm,parameter)+sql.substring(sql.indexOf("?")+1);
			}
			else
			{
				sql = sql.replaceFirst("\\?",Matcher.quoteReplacement(StatementAgent.getSQLString(agent.dskey,pm,parameter)));
			}
		}
		return sql;
	}
	
	/**
	 * 更新CLOB.
	 * @param table String
	 * @param column String
	 * @param condition String
	 * @param data String
	 */
	protected static void updateClob(DBAgent agent,String table,String column,String condition,String data)
	{
		// Two-step CLOB write: set the column to an empty CLOB, reselect it FOR UPDATE to get a
		// writable locator, fill the locator with data, then update the column with it. table,
		// column and condition are concatenated into the SQL, and only the first selected row is
		// written.
		try
		{
			PreparedStatement pstm = null;
			String sql = "update "+table+" set "+column+"=? where "+ condition;
			PreparedStatement pstmt = agent.connection.prepareStatement(sql);	
			if(ThreadCenter.getDebug())
			{
				LogUtil.write("sql",sql);
				LogUtil.write("sql","clob data:"+data);
				System.out.println("executeUpdate sql:"+sql);
			}
			if(Globals.isDBChangeSql)
			{
				LogUtil.write("dbchange",agent.uid+" sqlstirng:"+sql);
				LogUtil.write("dbchange",agent.uid+" clob data:"+data);
			}
			// The empty CLOB gives the following select a non-null locator to write into.
			pstmt.setClob(1, CLOB.getEmptyCLOB());
			pstmt.executeUpdate();
			pstmt.close();
			pstm=agent.connection.prepareStatement("select "+column+" from "+table+" where "+ condition + " for update");
			ResultSet rss = pstm.executeQuery();
			int r = 0;
			if (rss.next()) 
			{ 
				// The cast requires the connection to come from a DBCP pool. Any other result set
				// class throws, which is caught and sets agent.error.
				Clob clob = ((DelegatingResultSet)rss).getClob(1);
				clob.setString(1, data);
				pstmt = agent.connection.prepareStatement("update "+table+" set "+column+"=? where "+ condition);
				pstmt.setClob(1,clob );
				r = pstmt.executeUpdate();	
				pstmt.close();
			} 
			
			pstm.close();
			// r stays 0 when the condition matched no row.
			if(Globals.isDBChangeSql)
			{
				LogUtil.write("dbchange",agent.uid+" effect row:"+r);
			}
		}
		catch(Exception ex)
		{
			LogUtil.write("sys",ex);
			ex.printStackTrace();
			agent.error = true;
		}
	}
	
	/**
	 * 更新BLOB.
	 * @param table String
	 * @param column String
	 * @param condition String
	 * @param data byte[]
	 */
	protected static void updateBlob(DBAgent agent,String table,String column,String condition,byte[] data)
	{
		// Same empty-then-lock pattern for a BLOB, but the bytes are written through the locator's
		// output stream starting at position 1, with no second update.
		PreparedStatement pstm = null;
		try
		{
			String sql = "update "+table+" set "+column+"=? where "+ condition;
			PreparedStatement pstmt = agent.connection.prepareStatement(sql);	
			if(ThreadCenter.getDebug())
			{
				LogUtil.write("sql",sql);
				// Logging decodes the bytes with the platform default charset.
				LogUtil.write("sql","clob data:"+new String(data));
				System.out.println("executeUpdate sql:"+sql);
			}
			if(Globals.isDBChangeSql)
			{
				LogUtil.write("dbchange",agent.uid+" updateBlob:"+sql);
				LogUtil.write("dbchange",agent.uid+" clob data:"+ new String(data));
			}
			pstmt.setBlob(1, BLOB.getEmptyBLOB());
			pstmt.executeUpdate();
			pstmt.close();
			pstm=agent.connection.prepareStatement("select "+column+" from "+table+" where "+ condition + " for update");
			ResultSet rs = pstm.executeQuery();
			if(rs.next())
			{
				Blob bb=rs.getBlob(column); 
				OutputStream blobOutputStream = bb.setBinaryStream(1);
				
				blobOutputStream.write(data);
				blobOutputStream.close();
			}
			rs.close();
		}
		catch(Exception ex)
		{
			LogUtil.write("sys",ex);
			ex.printStackTrace();
			agent.error = true;
		}
		finally
		{
			// Closing the statement also closes its result set, per JDBC.
			close(pstm);
		}
	}
}
