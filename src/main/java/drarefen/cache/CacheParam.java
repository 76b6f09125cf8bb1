/*
 * Query parameters that also build their own cache key: each name given to setCacheKey is joined
 * with its current value. refreshPeriod, 60 unless set, chooses which shared cache holds the
 * entry.
 */
package drarefen.cache;

import drarefen.vo.WParam;

public class CacheParam extends WParam
{

  private static final long serialVersionUID = -3090306942543072778L;
  
  protected String keys[]; 
  
  private int refreshPeriod = 60;
  
  public void setCacheKey(String []keys)
  {
      this.keys = keys;
  }
  
  public String getKey()
  {
      StringBuffer sb = new StringBuffer();
      for(int i=0;keys!=null&&i<keys.length;i++)
      {
         // For example, keys {"id","type"} with values "5" and "A" give "id5,typeA,"; with no keys
         // set the key is "", so all such params share one entry.
         sb.append(keys[i]).append(this.getString(keys[i])).append(",");
      }
      return sb.toString();
  }

  
  public int getRefreshPeriod() {
    return refreshPeriod;
  }

  
  public void setRefreshPeriod(int refreshPeriod) {
    this.refreshPeriod = refreshPeriod;
  }
  
  
}
