/*
 * Builds and runs single-table SQL statements from the schema metadata in DBAccessor.dbInfo for
 * the agent's data source key. The statements cover key lookup, delete, single and batch insert,
 * full and partial update by key, and update by a condition map, with values taken from WParam
 * maps. Public methods validate first: key values through checkPk, field rules through checkData,
 * or a non-empty condition. A failed check sets agent.error and returns false. SQL text is
 * produced by iterating the table's columns and pks maps, and handleCondition or a handleValue
 * overload then binds placeholders in that same order, so the two loops must stay aligned. In the
 * mutating methods an exception is logged, appended to agent.msg and sets agent.error; find and
 * exists only log it.
 */
package drarefen.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import drarefen.log.LogUtil;
import drarefen.util.CheckUtil;
import drarefen.vo.WParam;

import org.apache.commons.lang.StringUtils;

public class TableUtil {
    
    /**
     * Returns false without adding any message when no schema is registered for agent.dskey.
     * Otherwise it checks every primary-key column and reports each missing key, not just the
     * first. A key is missing when it is the empty string for string columns or 0 for int, long
     * and double columns, so an int key id read as 0 is reported as required. Keys of other types,
     * such as date, pass unchecked.
     */
    private static boolean checkPk(DBAgent agent,String tname,WParam data,Errors error)
    {
        boolean r = true;
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        if(schemaInfo == null) return false;
        // tables.get(tname) is used directly, so tname must name a table registered in the schema.
        for(String k:schemaInfo.tables.get(tname).pks.keySet())
        {
            ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
            if(column.type == "string")
            {
                if("".equals(data.getString(column.name)))
                {
                    // The message is the column description followed by the localized
                    // requiredField resource, filed under the column name.
                    error.Add(column.name,column.description+ResManager.get("requiredField"));
                    r = false;
                }
            }else if(column.type == "int")
            {
                if(data.getInt(column.name) == 0)
                {
                    error.Add(column.name,column.description+ResManager.get("requiredField"));
                    r = false;
                }
            }else if(column.type == "long")
            {
                if(data.getLong(column.name) == 0)
                {
                    error.Add(column.name,column.description+ResManager.get("requiredField"));
                    r = false;
                }
            }
            else if(column.type == "double")
            {
                if(data.getDouble(column.name) == 0)
                {
                    error.Add(column.name,column.description+ResManager.get("requiredField"));
                    r = false;
                }
            }
            
        }
        
        return r;
    }
    
    /**
     * Checks only the fields of a single row. Non-nullable, non-key columns must have a non-empty
     * value (in mode 1, a partial update, only those present in data), and numeric and string
     * values must fit the declared column size.
     */
    private static boolean checkData(DBAgent agent,String tname,WParam data,Errors error,int mode)
    {
        // r stays true until any rule fails, but checking continues so every offending column gets
        // its own message.
        boolean r = true;
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        for(String k:schemaInfo.tables.get(tname).columns.keySet())
        {
            ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
            // Key columns are skipped because checkPk covers them. Mode 0 requires every non-null
            // column, while mode 1 requires only those the caller supplied, so with data holding
            // just name, a missing non-null email column is not reported in mode 1.
            if(!column.canNull && !column.pk && (mode == 0 || data.contains(column.name)))
            {
                if("".equals(data.getString(column.name)))
                {
                    error.Add(column.name,column.description+ResManager.get("requiredField"));
                    r = false;
                }
            }
            
            // Float columns get no size check.
            if(column.type == "float")//Float
            {
            }
            else if(column.type == "double")// double
            {
                // The value must fit precision minus scale integer digits and scale fractional
                // digits; with precision 10 and scale 2, CheckUtil.isNumber is asked for at most 8
                // and 2. Empty values skip the check.
                if(data.isNotEmpty(column.name) && !CheckUtil.isNumber(data.getString(column.name),column.precision - column.scale,column.scale))
                {
                    error.Add(column.name,column.description+ResManager.get("maxLength"));
                    r = false;
                }
            }else if(data.isNotEmpty(column.name) &&(column.type == "int" || column.type == "long"))//Integer
            {
                // Length is measured on the string form, so with precision 5 the value 123456
                // fails, and a leading minus sign counts toward the length.
                if(data.getString(column.name).length() > column.precision)
                {
                    error.Add(column.name,column.description+ResManager.get("maxLength"));
                    r = false;
                }
            }else if(column.type == "string")//String
            {
                // Length is compared in Java characters against column.size, not against
                // precision.
                if(data.getString(column.name).length() > column.size)
                {
                    error.Add(column.name,column.description+ResManager.get("maxLength"));
                    r = false;
                }
            }
            
            
            
        }
        
        
        return r;
    }
    
    /**
     * Binds one value per primary key, starting at index, in the pks map's iteration order. That
     * order must match the order in which callers appended their "and col = ?" terms. Types are
     * compared case-insensitively; float keys are bound with setDouble and date keys as Timestamp.
     * A key whose type matches no branch binds nothing and leaves index unchanged. The advanced
     * index stays local and is not returned.
     */
    private static void handleCondition(DBAgent agent,PreparedStatement pstm,int index,String tname,WParam data) throws SQLException 
    {
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        for(String k:schemaInfo.tables.get(tname).pks.keySet())
        {
            ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
            if(StringUtils.equalsIgnoreCase(column.type, "String"))
            {
                pstm.setString(index, data.getString(column.name));
                index ++;
                continue;
            }
            if(StringUtils.equalsIgnoreCase(column.type, "int"))
            {
                pstm.setInt(index, data.getInt(column.name));
                index ++;
                continue;
            }
            if(StringUtils.equalsIgnoreCase(column.type, "long"))
            {
                pstm.setLong(index,data.getLong(column.name));
                index ++;
                continue;
            }
            if(StringUtils.equalsIgnoreCase(column.type, "double"))
            {
                pstm.setDouble(index,data.getDouble(column.name));
                index ++;
                continue;
            }
            if(StringUtils.equalsIgnoreCase(column.type, "date"))
            {
                pstm.setTimestamp(index,data.getTimestamp(column.name));
                index ++;
                continue;
            }
            if(StringUtils.equalsIgnoreCase(column.type, "float"))
            {
                pstm.setDouble(index,data.getDouble(column.name));
                index ++;
                continue;
            }
        }
    }
    /**
     * Runs a primary-key lookup and only reports whether a row exists; no fetched value is copied
     * into data.
     */
    public static boolean find(DBAgent agent,String tname,WParam data,Errors error)
    {
        if(!checkPk(agent,tname,data,error))
        {
            agent.error = true;
            return false;
        }
        try
        {
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            
            // The "1=1" seed lets every key be appended uniformly; for keys a and b the text
            // becomes SELECT * FROM t where 1=1 and a = ? and b = ?.
            String sql = "SELECT * FROM "+tname +" where 1=1";
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
                sql += " and "+column.name +" = ?";
            }
            int index = 1;
            
            
            PreparedStatement pstm = agent.prepareStatement(sql);
            handleCondition(agent,pstm,index,tname,data);
            
            ResultSet rs = pstm.executeQuery();
            
            if(rs.next())
            {
                return true;
            }
            return false;
        }catch(Exception ex)
        {
            LogUtil.write(ex);
            return false;
        }
    }
    /**
     * Runs the same key query as find with the same result rules; a bad key sets agent.error,
     * while an exception is only logged.
     */
    public static boolean exists(DBAgent agent,String tname,WParam data,Errors error)
    {
        if(!checkPk(agent,tname,data,error))
        {
            agent.error = true;
            return false;
        }
        try
        {
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            
            String sql = "SELECT * FROM "+tname +" where 1=1";
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
                sql += " and "+column.name +" = ?";
            }
            
            
            PreparedStatement pstm = agent.prepareStatement(sql);
            handleCondition(agent,pstm,1,tname,data);
            
            ResultSet rs = pstm.executeQuery();
            
            if(rs.next())
            {
                return true;
            }
            return false;
        }catch(Exception ex)
        {
            LogUtil.write(ex);
            return false;
        }
    }
    /**
     * Deletes by primary key. It returns true when at least one row was removed, and false without
     * setting agent.error when none matched.
     */
    public static boolean delete(DBAgent agent,String tname,WParam data,Errors error)
    {
        // A failure from an earlier call on this agent blocks the delete before any SQL is built.
        if(agent.error) return false;
        if(!checkPk(agent,tname,data,error))
        {
            agent.error = true;
            return false;
        }
        
        try
        {
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            
            String sql = "delete from "+tname + " where 1=1 ";
            
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
                sql += " and "+column.name +" = ?";
            }
            
            PreparedStatement pstm = agent.prepareStatement(sql);
            handleCondition(agent,pstm,1,tname,data);
            
            int r = pstm.executeUpdate();
            
            if(r>=1) return true;
            else
            return false;
        }
        catch(Exception ex)
        {
            // Messages are appended, so agent.msg accumulates text across every failed call on the
            // agent.
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
        
    }
    
    /**
     * Binds one value at index through StatementAgent.set, using column.parameter, and returns the
     * next free index. In mode 1 a column absent from data is skipped and index comes back
     * unchanged, matching the SET lists that leave such columns out.
     */
    private static int addDbComm(DBAgent agent,PreparedStatement pstm,int index,ColumnInfo column,WParam data,int method,int mode) throws Exception
    {
        if(mode == 1 && !data.contains(column.name)) return index;
        StatementAgent.set(agent,pstm,index, data, column.parameter);
        index++;
        return index;
    }
    
    /**
     * Binds one placeholder per column in the iteration order of the columns map, as insert lists
     * them. An update (method 2) binds the non-key columns of its SET list first, then the keys of
     * its WHERE clause in the pks map's order.
     */
    private static void handleValue(DBAgent agent,PreparedStatement pstm,int index,String tname,WParam data,int method,int mode) throws Exception 
    {
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        for(String k:schemaInfo.tables.get(tname).columns.keySet())
        {
            ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
            // Keys are held back on update because they belong to the WHERE clause, not the SET
            // list.
            if(method == 2 && column.pk) continue;
            index = addDbComm(agent,pstm,index,column,data,method,mode);
        }
        // With columns ordered id (key), name and age, an update binds name at 1, age at 2, then
        // id at 3.
        if(method == 2)
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
                index = addDbComm(agent,pstm,index,schemaInfo.tables.get(tname).pks.get(k),data,method,mode);
    }
    
    /**
     * Binds the non-condition columns first, matching the SET list. It then binds condition's
     * values in the condition map's order, but only the non-empty ones, matching the WHERE terms
     * the callers add.
     */
    private static void handleValue(DBAgent agent,PreparedStatement pstm,int index,String tname,WParam data,WParam condition,int method,int mode) throws Exception
    {
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        for(String k:schemaInfo.tables.get(tname).columns.keySet())
        {
            // A column named in condition is never written, even if data also holds it.
            if(condition.contains(k)) continue;
            
            ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
            
            index = addDbComm(agent,pstm,index,column,data,method,mode);
        }
        Iterator it = condition.getMap().keySet().iterator();
        while(it.hasNext())
        {
            String k = (String)it.next();
            
            ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
            
            // Empty condition entries bind nothing, as the callers leave them out of the WHERE
            // clause, so the placeholder count stays equal.
            if(condition.isNotEmpty(k))
                index = addDbComm(agent,pstm,index,column,condition,method,mode);
        }
        
    }
    
    /**
     * Inserts one row listing every table column, whether or not data holds a value for it. Only
     * key fields are validated here, not the column rules in checkData.
     */
    public static boolean insert(DBAgent agent,String tname,WParam data,Errors error){
        
        try{
            if(!checkPk(agent,tname,data,error))
            {
                agent.error = true;
                return false;
            }
            // A failure from an earlier call on this agent stops the insert before any SQL is
            // built.
            if(agent.error) return false;
            
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        
            if(agent.error) return false;
            
            String sql = "insert into " + tname+"(";
            
            
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                sql += column.name + ",";
            }
            
            
            // Drops the trailing comma; for columns id and name the text becomes insert into
            // t(id,name) values(?,?).
            sql = sql.substring(0, sql.length()-1);
            sql += ") values(";
            
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                sql += "?,";
            }
            
            sql = sql.substring(0, sql.length()-1);
            sql += ")";
            
            PreparedStatement pstm = agent.prepareStatement(sql);
            
            
            handleValue(agent,pstm,1,tname,data,1,0);
            int result = pstm.executeUpdate();
            // Any count other than 1 is logged together with the SQL but leaves agent.error unset.
            if(result == 1) return true;
            else{
                LogUtil.write("sql:"+sql+"\r\nresult:0");
            }
            return false;
        }catch(Exception ex){
            ex.printStackTrace();
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
    }
    /**
     * Inserts all rows as one JDBC batch on a single prepared statement, which is closed in
     * finally. A null list sets agent.error, and an empty list succeeds without running any SQL.
     */
    public static boolean insert(DBAgent agent,String tname,List<WParam> datas,Errors error){
        
        if(datas == null) 
        {
            agent.error = true;
            LogUtil.write("datas null.");
            return false;
        }
        
        if(datas.size() == 0) return true;
                
        PreparedStatement pstm = null;
        String sql = "";
        try{
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            
            sql = "insert into " + tname+"(";
            
            
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                sql += column.name + ",";
            }
            
            
            sql = sql.substring(0, sql.length()-1);
            sql += ") values(";
            
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                sql += "?,";
            }
            
            sql = sql.substring(0, sql.length()-1);
            sql += ")";
            
            
            pstm = agent.prepareStatement(sql);
            for(int i =0;i< datas.size();i++)
            {
                WParam data = datas.get(i);
                // Key checks run only when agent.isCheckPk() is true, and the first bad row aborts
                // before anything is executed.
                if(agent.isCheckPk() && !checkPk(agent,tname,data,error))
                {
                    agent.error = true;
                    return false;
                }
                // Each row rebinds every placeholder from index 1 before addBatch, so values from
                // the previous row are overwritten.
                handleValue(agent,pstm,1,tname,data,1,0);
                pstm.addBatch();
            }
            // executeBatch returns one count per batched row in order, so r[i] lines up with
            // datas.get(i) in the error log.
            int[] r = pstm.executeBatch();
            if(r != null && r.length != 0)
            {
                boolean test = true;
                StringBuffer elog = new StringBuffer();
                for(int i =0;i< r.length;i++)
                {
                    // Only a count of exactly 0 marks a row as failed; other values, including the
                    // negative status codes JDBC drivers may report, pass.
                    if(r[i] == 0)
                    {
                        test = false;
                        elog.append("error param:"+datas.get(i).toString());
                        
                    }
                }
                
                if(test) return true;
                
                agent.error = true;
                LogUtil.write("sql:"+sql+"\r\nresult:false");
                LogUtil.write(elog.toString());
            }
            // This is reached when some row reported 0 or when the driver returned no counts; both
            // are treated as failure.
            agent.error = true;
            return false;
        }catch(Exception ex){
            ex.printStackTrace();
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
        finally
        {
            if(pstm != null){
                try {
                    pstm.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Rewrites every non-key column of the row identified by its key, so checkData runs in mode 0
     * and requires all non-null columns. Exactly one changed row counts as success; zero or
     * several sets agent.error.
     */
    public static boolean update(DBAgent agent,String tname,WParam data,Errors error){
        
        if(!checkPk(agent,tname,data,error))
        {
            agent.error = true;
            return false;
        }
        else
        {
            if(!checkData(agent,tname,data,error,0))
            {
                agent.error = true;
                return false;
            }
        }
        
        if(agent.error) return false;
        
        try{
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            String sqlUpdate = "update "+tname+" set ";
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                if(column.pk) continue;
                sqlUpdate += column.name +"=?,";
            }
            
            // Strips the final comma of the SET list before the WHERE clause is appended.
            sqlUpdate = sqlUpdate.substring(0, sqlUpdate.length()-1);
            sqlUpdate += " where  1=1 ";
            
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
                sqlUpdate += " and "+column.name+" = ?";
            }
            
            PreparedStatement pstm = agent.prepareStatement(sqlUpdate);
            
            // Binds SET values from index 1 and then the keys after them, in the same map orders
            // used to build the text above.
            handleValue(agent,pstm,1,tname,data,2,0);
            
            int result = pstm.executeUpdate();
            if(result == 1) return true;
            agent.error = true;
            return false;
            
        }catch(Exception ex){
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
    }
    
    /**
     * Updates rows matching the non-empty entries of condition, writing every table column not
     * named in condition from data. At least one condition key must be a table column with a
     * non-empty value; otherwise agent.error is set and no message goes into Errors. Primary keys
     * are not validated here, and a key column not named in condition is included in SET.
     */
    public static boolean update(DBAgent agent,String tname,WParam data,WParam condition,Errors error){
        boolean check = false;
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        
        Iterator it = condition.getMap().keySet().iterator();
        while(it.hasNext())
        {
            String k = (String)it.next();
            // Condition keys that are not columns of the table do not satisfy the check.
            if(schemaInfo.tables.get(tname).columns.containsKey(k))
            {
                if(condition.getString(k).length() > 0)
                {
                    check = true;
                    break;
                }
            }
        }
        if(!check){
            agent.error = true;
            return false;
        }
        else
        {
            if(!checkData(agent,tname,data,error,0))
            {
                agent.error = true;
                return false;
            }
        }
        
        if(agent.error) return false;
        
        
        
        
        
        try{
            
            String sqlUpdate = "update "+tname+" set ";
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                if(condition.contains(k)) continue;
                
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                
                
                sqlUpdate += column.name +"=?,";
            }
            
            sqlUpdate = sqlUpdate.substring(0, sqlUpdate.length()-1);
            sqlUpdate += " where  1=1 ";
            
            it = condition.getMap().keySet().iterator();
            while(it.hasNext())
            {
                String k = (String)it.next();
                // An empty condition entry neither filters rows nor appears in SET. Condition
                // {status:"A", type:""} yields where 1=1 and status = ?, with both columns left
                // out of SET.
                if(condition.getString(k).length() > 0)
                {
                    ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                    sqlUpdate += " and "+column.name+" = ?";
                }
            }
            
            PreparedStatement pstm = agent.prepareStatement(sqlUpdate);
            
            handleValue(agent,pstm,1,tname,data,condition,2,0);
            
            int result = pstm.executeUpdate();
            // A condition matching several rows sets agent.error and returns false, although the
            // statement has already executed.
            if(result == 1) return true;
            agent.error = true;
            return false;
            
        }catch(Exception ex){
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
    }
        
    /**
     * Performs a partial update by primary key: only non-key columns present in data appear in
     * SET, and checkData mode 1 validates only those. With key id and data {id:7, name:"x"}, the
     * SQL is update t set name=? where 1=1 and id = ?, bound as name at 1 and id at 2.
     */
    public static boolean modifyUpdate(DBAgent agent,String tname,WParam data,Errors error){
        
        if(!checkPk(agent,tname,data,error))
        {
            agent.error = true;
            return false;
        }
        else
        {
            if(!checkData(agent,tname,data,error,1))
            {
                agent.error = true;
                return false;
            }
        }
        
        if(agent.error) return false;
        
        try{
            SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
            String sqlUpdate = "update "+tname+" set ";
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                if(column.pk) continue;
                // contains tests presence, not emptiness, so a field supplied as an empty string
                // is still written.
                if(!data.contains(column.name)) continue;
                sqlUpdate += column.name +"=?,";
            }
            
            sqlUpdate = sqlUpdate.substring(0, sqlUpdate.length()-1);
            sqlUpdate += " where  1=1 ";
            
            for(String k:schemaInfo.tables.get(tname).pks.keySet())
            {
                ColumnInfo column = schemaInfo.tables.get(tname).pks.get(k);
                sqlUpdate += " and "+column.name+" = ?";
            }
            
            PreparedStatement pstm = agent.prepareStatement(sqlUpdate);
            
            // Mode 1 makes addDbComm skip the same absent columns the SET loop left out, keeping
            // bindings in step with the placeholders.
            handleValue(agent,pstm,1,tname,data,2,1);
            
            int result = pstm.executeUpdate();
            if(result == 1) return true;
            agent.error = true;
            return false;
            
        }catch(Exception ex){
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
    }
    
    /**
     * Combines the condition-based WHERE of update with the partial SET of modifyUpdate: only
     * columns present in data and not named in condition are written, and checkData validates only
     * the supplied fields.
     */
    public static boolean modifyUpdate(DBAgent agent,String tname,WParam data,WParam condition,Errors error){
        boolean check = false;
        SchemaInfo schemaInfo = DBAccessor.dbInfo.schemas.get(agent.dskey);
        Iterator it = condition.getMap().keySet().iterator();
        while(it.hasNext())
        {
            String k = (String)it.next();
            if(schemaInfo.tables.get(tname).columns.containsKey(k))
            {
                if(condition.getString(k).length() > 0)
                {
                    check = true;
                    break;
                }
            }
        }
        if(!check){
            agent.error = true;
            return false;
        }
        else
        {
            if(!checkData(agent,tname,data,error,1))
            {
                agent.error = true;
                return false;
            }
        }
        
        if(agent.error) return false;
        
        
        
        
        
        try{
            
            String sqlUpdate = "update "+tname+" set ";
            for(String k:schemaInfo.tables.get(tname).columns.keySet())
            {
                if(condition.contains(k)) continue;
                
                ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                
                // As in the single-key partial update, presence in data decides inclusion, so an
                // empty string still clears the column.
                if(data.contains(column.name))
                    sqlUpdate += column.name +"=?,";
            }
            
            sqlUpdate = sqlUpdate.substring(0, sqlUpdate.length()-1);
            sqlUpdate += " where  1=1 ";
            
            it = condition.getMap().keySet().iterator();
            while(it.hasNext())
            {
                String k = (String)it.next();
                if(condition.getString(k).length() > 0)
                {
                    ColumnInfo column = schemaInfo.tables.get(tname).columns.get(k);
                    sqlUpdate += " and "+column.name+" = ?";
                }
            }
            
            PreparedStatement pstm = agent.prepareStatement(sqlUpdate);
            
            // Mode 1 skips absent data columns during binding. Condition values are bound from
            // condition itself, after all SET values.
            handleValue(agent,pstm,1,tname,data,condition,2,1);
            
            int result = pstm.executeUpdate();
            if(result == 1) return true;
            agent.error = true;
            return false;
            
        }catch(Exception ex){
            agent.msg+=ex.getMessage();
            LogUtil.write(ex);
            agent.error = true;
            return false;
        }
    }
}
