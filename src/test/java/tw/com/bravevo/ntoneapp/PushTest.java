/*
 * Checks when push messages are shown. reset stops push, clears MainActivity's foreground flag and
 * drops the LocalBroadcastManager singleton, so receivers from an earlier test are gone. start
 * opens MainActivity with the Azure login method. push delivers one message through
 * PushMessageService and returns the running toast count, so each call's change in count shows
 * whether that message was shown.
 */
package tw.com.bravevo.ntoneapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.utility.AppConfig;
import login.LoginMethod;
import push.PushManager;
import push.PushMessageService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        PushManager.stopPush(ctx);
        MainActivity.isForeground = false;
        // Nulling the static singleton makes the next getInstance create a fresh manager with no
        // registered receivers.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    private ActivityController<MainActivity> start() {
        AppConfig.setWebsiteUrl(ctx, "http://127.0.0.1:1/");
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(ctx, MainActivity.class).putExtra("login_method", (android.os.Parcelable) LoginMethod.AZURE)).setup();
    }

    private int push() {
        Robolectric.buildService(PushMessageService.class,
                new Intent().putExtra("message", "hi").putExtra("k", "v")).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount();
    }

    @Test
    public void startStoresTokenAndInfoNoticeOffLeavesPushStopped() {
        AppConfig.setInfoNoticeEnabled(ctx, false);
        start();
        assertFalse(AppConfig.getDeviceToken().isEmpty());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), AppConfig.getDeviceToken());
        assertFalse(PushManager.isStarted());
        // With info notices off, start leaves push stopped and a message shows no toast.
        assertEquals(0, push());
    }

    @Test
    public void pushShownOnlyInFrontAndWhileStarted() {
        ActivityController<MainActivity> c = start();
        assertTrue(PushManager.isStarted());
        assertEquals(1, push());
        // The toast lists the message and then the remaining extras as JSON.
        assertEquals("message : hi\nextras : {\"k\":\"v\"}\n", ShadowToast.getTextOfLatestToast());
        c.pause();
        // While paused the screen is not in front, so the count stays at 1.
        assertEquals(1, push());
        c.resume();
        PushManager.stopPush(ctx);
        // After stopPush, a message is ignored even though the screen is resumed again.
        assertEquals(1, push());
        PushManager.startPush(ctx);
        assertEquals(2, push());
    }
}
