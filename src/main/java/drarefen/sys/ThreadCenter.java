/*
 * Holds per-thread operator context (user id, IP address and locale strings, plus a debug flag) in
 * ThreadLocal slots, so each thread reads back only what it set itself. A value stays on its
 * thread until that same thread sets it again.
 */
package drarefen.sys;

import drarefen.db.Globals;

public class ThreadCenter {

    private static final ThreadLocal<String> opId = new ThreadLocal<String>();
    private static final ThreadLocal<String> opIp = new ThreadLocal<String>();
    private static final ThreadLocal<String> opLocale = new ThreadLocal<String>();
    /**
     * Starts as false on every thread, so getDebug never unboxes a null.
     */
    private static final ThreadLocal<Boolean> debug = new ThreadLocal<Boolean>() {

        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public static boolean getDebug() {
        // Debug is on when either the global SQL-debug switch or this thread's own flag is set, so
        // setDebug(false) cannot turn off the global switch.
        if (!Globals.isSqlDebug && !debug.get()) {
            return false;
        } else {
            return true;
        }
    }

    public static void setDebug(boolean b) {
        debug.set(b);
    }

    public static String getUser() {
        return opId.get();
    }

    public static void setUser(String user) {
        opId.set(user);
    }

    public static String getIp() {
        return opIp.get();
    }

    public static void setIp(String ip) {
        opIp.set(ip);
    }

    public static String getLocale() {
        return opLocale.get();
    }

    public static void setLocale(String locale) {
        opLocale.set(locale);
    }
}
