/*
 * Reads two boolean switches from configuration once, at class initialisation, case-insensitively.
 */
package drarefen.db;

public class Globals {
	public static boolean isSqlDebug = ConfigAgent.getConfigValue("sql_debug").equalsIgnoreCase("true");
	public static boolean isDBChangeSql = ConfigAgent.getConfigValue("db_change_sql").equalsIgnoreCase("true");
}
