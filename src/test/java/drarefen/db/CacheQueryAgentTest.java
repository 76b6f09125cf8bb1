/*
 * Tests CacheQueryAgent against a dr_cached table prepared once for the class and dropped at the
 * end. A cache entry is found by the kind parameter named in the cache key together with the
 * refresh period. The tests add rows between queries and check whether a query sees them or
 * answers from the cache. param builds such a CacheParam, and rows queries the default source
 * directly.
 */
package drarefen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import drarefen.cache.CacheManager;
import drarefen.cache.CacheParam;
import drarefen.cache.CacheQueryAgent;

/** J6: cached queries by CacheParam key and refresh period. */
public class CacheQueryAgentTest {

	@BeforeClass
	public static void setUp() throws Exception {
		Db.init();
		Db.exec("default", "drop table if exists dr_cached", "create table dr_cached (id int primary key, kind varchar(5))",
				"insert into dr_cached values (1, 'A')");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Db.exec("default", "drop table if exists dr_cached");
	}

	private static CacheParam param(String kind, int period) {
		CacheParam pm = new CacheParam();
		pm.setCacheKey(new String[] { "kind" });
		pm.addParameter("kind", kind);
		pm.setRefreshPeriod(period);
		return pm;
	}

	private static int rows(CacheParam pm, boolean zeroRequery) {
		// zeroRequery decides whether a cached empty list is queried again, as the second test
		// checks.
		return CacheQueryAgent.queryListByDirect("default", "q_cached", pm, 0, 0, "", zeroRequery).size();
	}

	@Test
	public void answersFromTheCacheUntilRemoved() throws Exception {
		// The first query caches the single kind-A row under period 600.
		assertEquals(1, CacheQueryAgent.queryList("q_cached", param("A", 600), 0, 0, "").size());
		Db.exec("default", "insert into dr_cached values (2, 'A')");
		// This still gives one row, because row 2 was added after caching and the answer comes
		// from the cache.
		assertEquals(1, CacheQueryAgent.queryList("q_cached", param("A", 600), 0, 0, "").size());
		// another refresh period is another cache
		assertEquals(2, rows(param("A", 300), false));
		// Removing the entry for this key and period makes the next query read both rows.
		CacheManager.getInstance().remove(param("A", 600));
		assertEquals(2, rows(param("A", 600), false));

		Db.exec("default", "insert into dr_cached values (3, 'A')");
		// The assertions expect removeAll with kind X to drop the kind-A entry of period 600 but
		// keep the one of period 300, which still answers 2.
		CacheManager.getInstance().removeAll(param("X", 600));
		assertEquals(3, rows(param("A", 600), false));
		assertEquals(2, rows(param("A", 300), false));

		// a single row is cached as itself; no row is asked for again
		assertEquals(1, CacheQueryAgent.query("q_cached", param("A", 700)).getInt("id"));
		assertEquals(1, CacheQueryAgent.query("q_cached", param("A", 700)).getInt("id"));
		// When no row matches, the result is null on both calls.
		assertNull(CacheQueryAgent.query("q_cached", param("Z", 700)));
		assertNull(CacheQueryAgent.query("q_cached", param("Z", 700)));
	}

	@Test
	public void zeroRequeryAsksAgainForAnEmptyList() throws Exception {
		// With zeroRequery false, the cached empty list is reused even after a B row exists. With
		// true, the empty entry is queried again and finds the new row.
		assertEquals(0, rows(param("B", 900), false));
		Db.exec("default", "insert into dr_cached values (10, 'B')");
		assertEquals(0, rows(param("B", 900), false));
		assertEquals(1, rows(param("B", 900), true));
	}
}
