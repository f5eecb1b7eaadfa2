package push;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import app.utility.AppConfig;

/**
 * Push messages are shown only while push is started.
 */
public class PushManager {
    private static volatile boolean started;

    public static void startPush(Context context) {
        started = true;
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AppConfig.setDeviceToken(task.getResult());
            }
        });
    }

    public static void stopPush(Context context) {
        started = false;
    }

    public static boolean isStarted() {
        return started;
    }
}
