/*
 * Reads the no_conflict configuration once at class load; when it is "true" in any case, tags
 * rewrite jQuery's $ to $j.
 */
package drarefen.tag;

import drarefen.db.ConfigAgent;

public class TagGlobals {

    public static boolean isNoConflict = ConfigAgent.getConfigValue("no_conflict").equalsIgnoreCase("true");
    public static String JQueryTag = (ConfigAgent.getConfigValue("no_conflict").equalsIgnoreCase("true"))? "$j":"$";
}
