/*
 * Keeps a single map from refresh period to BaseCache, so every CacheParam with the same period
 * shares one cache and is told apart by its key string. Caches are created the first time a period
 * is used in put. get turns any failure, including an expired or missing entry, into null.
 */
package drarefen.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager
{

	// 赋空间
	private final Map<Integer, BaseCache> cache = new ConcurrentHashMap<Integer, BaseCache>();

	// 实例化一个对象
	private static CacheManager instance = null;

	// 类监听器
	private static Object lock = new Object();

	/**
	 * 构造函数
	 */
	private CacheManager() {}

	/**
	 * 获取CacheManager的唯一实例
	 * 
	 * @return CacheManager
	 */
	public static CacheManager getInstance()
	{
		// 单例模式 双检锁
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 设置缓存
	 * 
	 * @param pm
	 * @param obj
	 */
	public void put(CacheParam pm, Object obj)
	{
		if (cache.containsKey(pm.getRefreshPeriod()))
		{
			cache.get(pm.getRefreshPeriod()).put(pm.getKey(), obj);
		}
		else
		{
			// putIfAbsent stops a concurrent put for the same period from replacing a cache that
			// another thread has already created.
			cache.putIfAbsent(pm.getRefreshPeriod(), new BaseCache(pm.getRefreshPeriod()));
			cache.get(pm.getRefreshPeriod()).put(pm.getKey(), obj);
		}
	}

	/**
	 * 移除缓存
	 * 
	 * @param pm
	 */
	public void remove(CacheParam pm)
	{
		// Needs a cache for this period created by an earlier put; if there is none, cache.get
		// returns null and this line throws NullPointerException.
		cache.get(pm.getRefreshPeriod()).remove(pm.getKey());

	}

	/**
	 * 获取缓存
	 * 
	 * @param pm
	 * @return
	 */
	public Object get(CacheParam pm)
	{
		try
		{
			// A period with no cache yet raises NullPointerException, which the catch turns into
			// null, the same result as an ordinary miss.
			return cache.get(pm.getRefreshPeriod()).get(pm.getKey());
		}
		catch (Exception e)
		{
			System.out.println("get>>id[" + pm.getKey() + "]>>" + e.getMessage());
		}
		return null;
	}

	/**
	 * 移除宿主所有的缓存对象
	 * 
	 * @param pm
	 */
	public void removeAll(CacheParam pm)
	{
		// 清除宿主中的全部缓存对象
    	if (cache.containsKey(pm.getRefreshPeriod())) {
			// Clears every key in the cache for that period, not only pm's key.
			cache.get(pm.getRefreshPeriod()).removeAll();
		}
		
	}
}
