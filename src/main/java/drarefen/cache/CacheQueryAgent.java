/*
 * Cache-first forms of QueryAgent's list and single-row queries. Each looks up pm's key in
 * CacheManager, runs the query through QueryAgent only on a miss, and stores the result under that
 * key. The key comes only from pm, so start, size and orderBy do not separate entries, and lists
 * and single rows share one key space. With zeroRequery set, an empty cached list counts as a
 * miss.
 */
package drarefen.cache;

import java.util.List;

import drarefen.db.DBAgent;
import drarefen.db.QueryAgent;
import drarefen.vo.WParam;

@SuppressWarnings("unchecked")
public class CacheQueryAgent extends QueryAgent
{
  public static List<WParam> queryList(String daoKey, CacheParam pm, int start, int size , String orderBy)
  {    	
      // A null result means the key is missing, expired, or the lookup failed.
      List<WParam> data = (List<WParam>) CacheManager.getInstance().get(pm);
      if (data == null)
      {
          // On a first call the list is queried through the "default" data source and stored; a
          // second call within the refresh period returns it without a query. queryListByDirect
          // checks the cache once more before it queries.
          data = queryListByDirect("default", daoKey, pm, start, size , orderBy);
          CacheManager.getInstance().put(pm, data);
      }
      return data;
  }
  
 public static List<WParam> queryList(String daoKey, CacheParam pm,int start,int size)
 {
     // Every overload without an agent routes through queryListByDirect, which does the cache
     // check; overloads without dskey use "default", and zeroRequery is false unless passed.
     return queryListByDirect("default",daoKey,pm,start,size,"");
 }
 
 public static List<WParam> queryList(String daoKey, CacheParam pm)
 {
     return queryListByDirect("default",daoKey,pm,0,0,""); 
 } 
 
 public static List<WParam> queryList(String daoKey, CacheParam pm,boolean zeroRequery)
 {
     return queryListByDirect("default",daoKey,pm,0,0,"",zeroRequery);
 }
 
 public static List<WParam> queryList(String dskey,String daoKey, CacheParam pm, int start, int size , String orderBy)
 {
     return queryListByDirect(dskey,daoKey,pm,start,size,orderBy); 
 }
 
 public static List<WParam> queryList(String dskey,String daoKey, CacheParam pm,int start,int size)
 {
     return queryListByDirect(dskey,daoKey,pm,start,size,"");
 }
  
 public static List<WParam> queryList(String dskey,String daoKey, CacheParam pm)
 {
     return queryListByDirect(dskey,daoKey,pm,0,0,"",false);
 } 
 
 public static List<WParam> queryList(String dskey,String daoKey, CacheParam pm,boolean zeroRequery)
 {
     return queryListByDirect(dskey,daoKey,pm,0,0,"",zeroRequery);
 }
 
 public static List<WParam> queryList(DBAgent agent,String daoKey,CacheParam pm)
 {
     return queryList(agent,daoKey,pm,false);
 }
 
 public static List<WParam> queryList(DBAgent agent,String daoKey,CacheParam pm,boolean zeroRequery)
 {
    List<WParam> data = (List<WParam>)CacheManager.getInstance().get(pm);
    // An empty cached list is re-queried only when zeroRequery is true.
    if(data==null||(data!=null&&data.size()==0&&zeroRequery))
    {
       // Uses the "default" data source key together with the given agent.
       data = queryListByDirect("default",agent,daoKey,pm,0,0,"");
       CacheManager.getInstance().put(pm, data);
    }
    return data;
 }
 
  public static List<WParam> queryListByDirect(String dskey,String daoKey,CacheParam pm,int start,int size,String orderBy)
 {
    return queryListByDirect(dskey,daoKey,pm,start,size,orderBy,false);
 }
 
  public static List<WParam> queryListByDirect(String dskey,String daoKey,CacheParam pm,int start,int size,String orderBy,boolean zeroRequery)
 {
    List<WParam> data = (List<WParam>)CacheManager.getInstance().get(pm);
    if(data==null||(data!=null&&data.size()==0&&zeroRequery))
    {
       // Runs QueryAgent's overload with a null DBAgent; the result is cached even when it is
       // empty.
       data = queryListByDirect(dskey,null,daoKey,pm,start,size,orderBy);
       CacheManager.getInstance().put(pm, data);
    }
    return data;
 }
 
 public static WParam query(String daoKey,CacheParam pm)
 {
     WParam data = (WParam)CacheManager.getInstance().get(pm);
     if(data==null)
     {
       // Asks for at most one row, from start 0 with size 1.
       List<WParam> list = queryListByDirect("default", null,daoKey,pm,0,1,"");
       // When no row is found, null is returned and nothing is cached, so each later call queries
       // again.
       if(list.size()<=0)
       {
           return null;
       }
       // Caches the row itself, not the list, so the next hit is cast straight to WParam.
       data = list.get(0);
       CacheManager.getInstance().put(pm, data);
     }
     return data;
 }
 
 public static WParam query(DBAgent agent,String daoKey,CacheParam pm)
 {
     WParam data = (WParam)CacheManager.getInstance().get(pm);
     if(data==null)
     {
       List<WParam> list = queryListByDirect("default", agent,daoKey,pm,0,1,"");
       if(list.size()<=0)
       {
           return null;
       }
       data = list.get(0);
       CacheManager.getInstance().put(pm, data);
     }
     return data;
 }  
 
 public static WParam query(String dskey,String daoKey,CacheParam pm)
 {
     WParam data = (WParam)CacheManager.getInstance().get(pm);
     if(data==null)
     {
       List<WParam> list = queryListByDirect(dskey, null,daoKey,pm,0,1,"");
       if(list.size()<=0)
       {
           return null;
       }
       data = list.get(0);
       CacheManager.getInstance().put(pm, data);
     }
     return data;
 }
 
 public static WParam query(String dskey,DBAgent agent,String daoKey,CacheParam pm)
 {
     WParam data = (WParam)CacheManager.getInstance().get(pm);
     if(data==null)
     {
       // Same steps as the other single-row forms, with both dskey and agent passed through to the
       // query.
       List<WParam> list = queryListByDirect(dskey, agent,daoKey,pm,0,1,"");
       if(list.size()<=0)
       {
           return null;
       }
       data = list.get(0);
       CacheManager.getInstance().put(pm, data);
     }
     return data;
 }   

}
