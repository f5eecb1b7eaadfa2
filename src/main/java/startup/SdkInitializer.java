/*
 * Turns push on at start when AppConfig reports the info-notice setting as enabled; it never turns
 * push off.
 */
package startup;

import android.content.Context;

import app.utility.AppConfig;
import push.PushManager;

public class SdkInitializer {
    /**
     * Starts push at start when the info-notice setting is on.
     */
    public static void init(Context context) {
        if (AppConfig.isInfoNoticeEnabled(context)) {
            PushManager.startPush(context.getApplicationContext());
        }
    }
}
