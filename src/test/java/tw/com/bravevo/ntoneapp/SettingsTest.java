package tw.com.bravevo.ntoneapp;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.bravevo.ntoneapp.TestSupport.nextStarted;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.utility.AppConfig;
import app.utility.Prefs;
import pin.PinBaseActivity;
import push.PushManager;
import session.LoginSession;
import tw.com.bravevo.ntoneapp.ui.NTPinActivity;
import tw.com.bravevo.ntoneapp.ui.SettingsActivity;
import tw.com.bravevo.ntoneapp.widget.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static ActivityController<SettingsActivity> start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt returns only laid-out rows, and null for a position past them.
     */
    static View row(Activity a, int list, int pos) {
        idle();
        return ((ListView) a.findViewById(list)).getChildAt(pos);
    }

    static String text(Activity a, int list, int pos) {
        return ((TextView) row(a, list, pos).findViewById(R.id.tv_summary)).getText().toString();
    }

    static SwitchButton sw(Activity a, int pos) {
        return row(a, R.id.lv_section_two, pos).findViewById(R.id.sb_new_msg);
    }

    /**
     * The row's position is passed as both the position and the id.
     */
    static void click(Activity a, int list, int pos) {
        ((ListView) a.findViewById(list)).performItemClick(row(a, list, pos), pos, pos);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static void pin(Activity p, String code) {
        ((EditText) p.findViewById(R.id.et_pin)).setText(code);
        p.findViewById(R.id.btn_pin_ok).performClick();
    }

    static String title(Activity p) {
        return ((TextView) p.findViewById(R.id.tv_pin_title)).getText().toString();
    }

    @Test
    public void shows() {
        android.content.Context app = getApplication();
        AppConfig.setWebsiteUrl(app, "example.com");
        AppConfig.setInfoNoticeEnabled(app, false);
        Prefs.getInstance().putString(PinBaseActivity.PREF_PIN, "1234");
        SettingsActivity a = start().get();
        assertEquals("http://example.com/", text(a, R.id.lv_section_one, 0));
        assertEquals(View.VISIBLE, row(a, R.id.lv_section_one, 0).findViewById(R.id.iv_qrcode).getVisibility());
        assertFalse(sw(a, 0).isChecked());
        assertTrue(sw(a, 1).isChecked());
        assertEquals("V1.0.0", text(a, R.id.lv_section_three, 0));
        assertEquals(a.getString(R.string.copyright_value), text(a, R.id.lv_section_three, 1));
        assertEquals(AppConfig.getDeviceId(), text(a, R.id.lv_section_three, 2));
        assertEquals(a.getString(R.string.logout),
                ((TextView) row(a, R.id.lv_section_three, 3).findViewById(R.id.tv_subject)).getText().toString());
    }

    @Test
    public void urlDialog() {
        AppConfig.setWebsiteUrl(getApplication(), "http://old.example.com/");
        SettingsActivity a = start().get();
        click(a, R.id.lv_section_one, 0);
        AlertDialog d = dialog();
        EditText et = d.findViewById(R.id.et_input);
        assertEquals("http://old.example.com/", et.getText().toString());
        // An invalid URL shows a toast and keeps the dialog open for correction.
        et.setText("not a url");
        press(d, BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.please_input_correct_url), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // A bare host is accepted and shown normalized, and the dialog closes.
        et.setText("new.example.com");
        press(d, BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertEquals("http://new.example.com/", text(a, R.id.lv_section_one, 0));
    }

    @Test
    public void qrScan() {
        // With the camera already granted, the QR icon starts ScanActivity directly with request
        // code 1.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SettingsActivity a = start().get();
        row(a, R.id.lv_section_one, 0).findViewById(R.id.iv_qrcode).performClick();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.requestCode);
        // The scanned host is normalized just as typed input is.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("url", "scan.example.com"));
        assertEquals("http://scan.example.com/", text(a, R.id.lv_section_one, 0));
    }

    @Test
    public void infoNoticeSwitch() {
        SettingsActivity a = start().get();
        // In a fresh run the switch starts on, so the first click turns notices and push off and
        // the second turns them back on.
        for (boolean on : new boolean[]{false, true}) {
            sw(a, 0).performClick();
            assertEquals(on, AppConfig.isInfoNoticeEnabled(a));
            assertEquals(on, PushManager.isStarted());
        }
    }

    @Test
    public void passcodeSwitch() {
        ActivityController<SettingsActivity> c = start();
        sw(c.get(), 1).performClick();
        Intent i = nextStarted(NTPinActivity.class);
        // Type 0 asks for a new PIN. "123" is rejected for its length, and the four digits "1234"
        // are accepted and enable the PIN.
        assertEquals(0, i.getIntExtra("type", -1));
        NTPinActivity p = Robolectric.buildActivity(NTPinActivity.class, i).setup().get();
        pin(p, "123");
        assertEquals(p.getString(R.string.pin_length_error), title(p));
        assertFalse(p.isFinishing() || AppConfig.isPinEnabled());
        pin(p, "1234");
        assertTrue(p.isFinishing() && AppConfig.isPinEnabled());

        sw(c.get(), 1).performClick();
        i = nextStarted(NTPinActivity.class);
        // Type 1 asks for the current PIN before disabling. A wrong code keeps the PIN screen
        // open.
        assertEquals(1, i.getIntExtra("type", -1));
        p = Robolectric.buildActivity(NTPinActivity.class, i).setup().get();
        pin(p, "0000");
        assertEquals(p.getString(R.string.pin_wrong), title(p));
        assertFalse(p.isFinishing());
        // Resuming settings re-reads the state, so the switch stays on while the PIN is still
        // unconfirmed.
        c.pause().stop().restart().start().resume();
        assertTrue(sw(c.get(), 1).isChecked());
        pin(p, "1234");
        assertTrue(p.isFinishing());
        assertFalse(AppConfig.isPinEnabled());
        // Once the correct PIN is entered, the resumed settings screen shows the switch off.
        c.pause().stop().restart().start().resume();
        assertFalse(sw(c.get(), 1).isChecked());
    }

    @Test
    public void logout() {
        Prefs.getInstance().putString("account", "demo");
        Prefs.getInstance().putString("password", "demo123");
        LoginSession.setLoggedIn(true);
        // A second settings screen lets the test check that logout finishes every open screen.
        SettingsActivity other = start().get(), a = start().get();
        click(a, R.id.lv_section_three, 3);
        assertEquals(a.getString(R.string.exit_msg), shadowOf(dialog()).getMessage().toString());
        // Cancelling leaves the screen, the dialog's effects and the stored account unchanged.
        press(dialog(), BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing() || a.isFinishing());
        assertEquals("demo", AppConfig.getAccount(a));
        click(a, R.id.lv_section_three, 3);
        press(dialog(), BUTTON_POSITIVE);
        assertFalse(LoginSession.isLoggedIn());
        assertEquals("", AppConfig.getAccount(a) + AppConfig.getPassword(a));
        assertTrue(a.isFinishing() && other.isFinishing());
        assertNotNull(nextStarted(LoginActivity.class));
    }

    @Test
    public void leaving() {
        AppConfig.setWebsiteUrl(getApplication(), "example.com");
        // Leaving opens the login screen only when no password is stored. Each case is tried with
        // the back button (k 0) and with the back key's down and up events (k 1).
        for (String pw : new String[]{"", "pw"}) {
            Prefs.getInstance().putString("password", pw);
            for (int k = 0; k < 2; k++) {
                SettingsActivity a = start().get();
                if (k == 0) {
                    a.findViewById(R.id.btn_back).performClick();
                } else {
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                assertTrue(a.isFinishing());
                assertEquals(pw.isEmpty(), nextStarted(LoginActivity.class) != null);
            }
        }
    }
}
