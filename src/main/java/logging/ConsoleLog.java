/*
 * Writes each message at debug level under the WebConsole tag.
 */
package logging;

import android.util.Log;

/**
 * Log of the web page's console and the chrome client's events.
 */
public class ConsoleLog {
    public static void log(String msg) {
        Log.d("WebConsole", msg);
    }
}
