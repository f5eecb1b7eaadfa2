/*
 * Logcat wrappers under one app tag; the two-argument debug joins its parts with a colon, so
 * "load" and "ok" log as "load: ok".
 */
package logging;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "NTOneApp";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String title, String msg) {
        Log.d(TAG, title + ": " + msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
