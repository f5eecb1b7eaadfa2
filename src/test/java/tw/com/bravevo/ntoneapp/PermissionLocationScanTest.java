/*
 * Drives MainActivity's permission requests, its location bridge and QR scanning. start opens the
 * app with the Azure login method, so no credentials are checked. Permission requests are caught
 * as started intents by find, and answer grants the permissions and delivers the result back to
 * the activity. getLocation calls the page bridge's handler, and its reply is checked in the last
 * JavaScript the web view evaluated.
 */
package tw.com.bravevo.ntoneapp;

import static android.Manifest.permission.*;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.utility.AppConfig;
import login.LoginMethod;

@RunWith(RobolectricTestRunner.class)
public class PermissionLocationScanTest {
    /**
     * The action and extra names Android uses for permission-request intents, plus the app-details
     * settings action.
     */
    static final String P = "android.content.pm.", REQ = P + "action.REQUEST_PERMISSIONS",
            NAMES = P + "extra.REQUEST_PERMISSIONS_NAMES", SETTINGS = "android.settings.APPLICATION_DETAILS_SETTINGS";
    final Application app = RuntimeEnvironment.getApplication();
    final List<Intent> seen = new ArrayList<>();
    ActivityController<MainActivity> ctl;
    MainActivity main;
    WebView web;

    void start() {
        AppConfig.setWebsiteUrl(app, "http://127.0.0.1:1/");
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("login_method", (Parcelable) LoginMethod.AZURE)).setup();
        main = ctl.get();
        web = main.findViewById(R.id.web_view);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves newly started intents into seen, then removes and returns the first one with a
     * matching action that, if a name is given, lists that permission. Pass name only for
     * permission intents, because others carry no name array. Returning right after the remove
     * keeps the loop from failing on the changed list.
     */
    Intent find(String action, String name) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) seen.add(i);
        for (Intent i : seen) {
            if (action.equals(i.getAction()) && (name == null || Arrays.asList(i.getStringArrayExtra(NAMES)).contains(name))) {
                seen.remove(i);
                return i;
            }
        }
        return null;
    }

    /**
     * result is applied to every requested name: 0 is PERMISSION_GRANTED and -1 is
     * PERMISSION_DENIED. The granted names are set in the shadow first so later permission checks
     * agree with the result.
     */
    void answer(Intent req, int result, String... grant) {
        shadowOf(app).grantPermissions(grant);
        String[] n = req.getStringArrayExtra(NAMES);
        int[] r = new int[n.length];
        Arrays.fill(r, result);
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra(NAMES, n).putExtra(P + "extra.REQUEST_PERMISSIONS_RESULTS", r));
        idle();
    }

    void getLocation() {
        // Reflection reaches the bridge object the web view registered under "NTBridge" without
        // naming its type.
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("NTBridge"), "callHandler",
                from(String.class, "getLocation"), from(String.class, "{}"), from(String.class, "7"));
        idle();
    }

    void assertReply(String json) {
        // The reply is embedded as a quoted JavaScript string, so the JSON is compared in its
        // quoted form. The script itself is the failure message.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains(JSONObject.quote(json)));
    }

    @Test
    public void startAsksPermissionsAndTellsDenials() {
        start();
        Intent loc = find(REQ, CAMERA);
        // At startup the camera and both location permissions are requested together, in this
        // order, and notifications are requested alone.
        assertEquals(Arrays.asList(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(loc.getStringArrayExtra(NAMES)));
        Intent notify = find(REQ, POST_NOTIFICATIONS);
        assertEquals(1, notify.getStringArrayExtra(NAMES).length);
        // Robolectric keeps one pending request per equal intent: the latest, so answer that one
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true);
        // With a rationale available, the denial only shows a toast and does not open settings.
        answer(notify, -1);
        assertEquals("获取权限失败", getTextOfLatestToast());
        assertNull(find(SETTINGS, null));
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        start();
        // Notifications are already granted, so only the camera request remains. Denying it
        // without a rationale counts as permanent and opens this app's settings page.
        answer(find(REQ, CAMERA), -1);
        assertEquals("被永久拒绝授权，请手动授予权限", getTextOfLatestToast());
        assertEquals("package:tw.com.bravevo.ntoneapp", find(SETTINGS, null).getDataString());
    }

    @Test
    public void getLocationAsksPermissionThenAnswersPage() {
        start();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The network provider must be enabled before a location request can be served.
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, true);
        getLocation();
        answer(find(REQ, ACCESS_FINE_LOCATION), 0, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // A loading dialog stays up until a fix arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Location l = new Location(NETWORK_PROVIDER);
        l.setLongitude(121.5);
        l.setLatitude(25.0);
        shadowOf(lm).simulateLocation(l);
        idle();
        assertFalse(loading.isShowing());
        // A fix yields code 0 with the coordinates. The same JSON is also shown in an alert.
        String json = "{\"code\":0,\"msg\":\"\",\"result\":{\"longitude\":121.5,\"latitude\":25.0}}";
        assertReply(json);
        assertEquals("定位数据" + json, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        getLocation();
        // With no new fix, 31 s of looper time makes the pending request answer code -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertReply("{\"code\":-1,\"msg\":\"no location available\",\"result\":\"\"}");
        getLocation();
        // The activity is destroyed while a request is still waiting.
        ctl.destroy();
        shadowOf(lm).simulateLocation(l);
        idle();
        // A fix arriving after destroy closes the dialog but sends no new reply, so the last reply
        // is still the -1 answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertReply("{\"code\":-1,\"msg\":\"no location available\",\"result\":\"\"}");
    }

    @Test
    public void error12ShowsPromptWhoseSetupOpensSettings() {
        // Every permission is pre-granted so startup asks for nothing.
        shadowOf(app).grantPermissions(CAMERA, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS);
        start();
        // Withdrawing privacy consent makes the location call end in the error case that shows the
        // permission prompt.
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(app, false);
        getLocation();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.location_permission_prompt), shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("package:tw.com.bravevo.ntoneapp", find(SETTINGS, null).getDataString());
    }

    @Test
    public void qrScanAsksCameraThenLoadsScannedUrl() throws Exception {
        start();
        // The QR button asks for the camera first; ScanActivity starts only after the grant.
        main.findViewById(R.id.btnQRCode).performClick();
        idle();
        answer(find(REQ, CAMERA), 0, CAMERA);
        Intent scanIntent = TestSupport.nextStarted(ScanActivity.class);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size s = camera.getParameters().getPreviewSize();
        // Encodes a URL at the camera's preview size, so each preview pixel maps to one matrix
        // cell.
        BitMatrix m = new QRCodeWriter().encode("http://example.com/page", BarcodeFormat.QR_CODE, s.width, s.height);
        // A YUV 4:2:0 frame holds width*height luma bytes followed by half as many chroma bytes,
        // so 640x480 needs 460800 bytes. The chroma part stays at neutral 128.
        byte[] frame = new byte[s.width * s.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < s.height; y++)
            for (int x = 0; x < s.width; x++) frame[y * s.width + x] = (byte) (m.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The scan result is handed back to main by hand, because Robolectric does not route
        // activity results on its own.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("http://example.com/page", shadowOf(web).getLastLoadedUrl());
    }
}
