/*
 * Wraps an OSCache administrator with one refresh period, fixed at construction. Every entry read
 * through get counts as stale after that many seconds. The put, remove and removeAll methods map
 * directly onto the administrator's put and flush calls.
 */
package drarefen.cache;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.util.Date;

public class BaseCache extends GeneralCacheAdministrator
{

	private final int refreshPeriod;

	private static final long serialVersionUID = -4397192926052141162L;

	public BaseCache(int period) 
    {
        super();
        refreshPeriod = period;
    }

    /**
     * 放入一个cache key.
     * 
     * @param key
     * @param cached
     */
    public void put(String key, Object cached)
    {
        putInCache(key, cached);
    }

    /**
     * 删除cache key
     * 
     * @param key
     */
    public void remove(String key)
    {
        flushEntry(key);
    }

    /**
     * 删除时间戳在date之前的cache key
     * 
     * @param date
     */
    public void removeAll(Date date)
    {
        flushAll(date);
    }

    /**
     * 这个方法会删除所有的Cache.
     * 
     */
    public void removeAll()
    {
        flushAll();
    }

    public Object get(String key) throws Exception
    {
      try
      {
        return this.getFromCache(key, refreshPeriod);
      }
      catch (NeedsRefreshException e)
      {
        // OSCache keeps the key locked for the thread that got NeedsRefreshException until a new
        // value is put or the update is cancelled. Since nothing is put here, cancelUpdate
        // releases that lock so other readers of the key do not block. The exception is then
        // rethrown so the caller treats the entry as a miss.
        cancelUpdate(key);
        throw e;
      }
    }

    
}
