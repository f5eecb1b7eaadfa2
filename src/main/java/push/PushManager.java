/*
 * Holds one process-wide volatile flag; start and stop only set it and ignore the context, and
 * PushMessageService reads it before forwarding a message.
 */
package push;

import android.content.Context;

/**
 * Push messages are shown only while push is started.
 */
public class PushManager {
    private static volatile boolean started;

    public static void startPush(Context context) {
        started = true;
    }

    public static void stopPush(Context context) {
        started = false;
    }

    public static boolean isStarted() {
        return started;
    }
}
