/*
 * Runs pending update objects. It reads rows with the selectName query, creates the class named in
 * each row's upd_id and calls its action. It then writes the row back through the updateName
 * statement in its own transaction, with the status parameter set to 1. Calling setStatus starts
 * this run, so selectName and updateName must be set before status.
 */
package drarefen.agent;

import java.util.List;

import drarefen.db.DBAgent;
import drarefen.db.QueryAgent;
import drarefen.upd.BaseUpdateObj;
import drarefen.util.ClassUtils;
import drarefen.vo.WParam;

public class UpdateAgent
{
   private String selectName,updateName,key;
  
   private String status;//执行状态
   
   public void init()
   {
      try
      {
        List<WParam> list = QueryAgent.queryList(selectName, new WParam(),0,0);
        // Each row has its own try block, so a failing row prints its trace and the remaining rows
        // still run.
        for(WParam wp:list)
        {
          try
          {
             BaseUpdateObj obj = (BaseUpdateObj)ClassUtils.applicationInstance(wp.getString("upd_id"));
             obj.action();
             DBAgent dbAgent = new DBAgent();
             // The transaction starts only after action returns; if action throws, that row is not
             // updated.
             dbAgent.startTransaction();
             // status holds a parameter name, not a value: the row gets that name mapped to 1
             // before the update statement runs.
             wp.addParameter(status, 1);
             dbAgent.executeUpdate(updateName,wp);       
             dbAgent.endTransaction();
          }
          catch(Exception ex)
          {
             ex.printStackTrace();
          }
        }
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

  public String getSelectName()
  {
    return selectName;
  }

  public void setSelectName(String selectName)
  {
    this.selectName = selectName;
  }

  public String getUpdateName()
  {
    return updateName;
  }

  public void setUpdateName(String updateName)
  {
    this.updateName = updateName;
  }

  public String getKey()
  {
    return key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public String getStatus()
  {
    return status;
  }

  public void setStatus(String status)
  {
    this.status = status;
    init();
  }
   
   
}
