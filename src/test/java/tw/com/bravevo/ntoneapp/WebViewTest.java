/*
 * Drives MainActivity under Robolectric by calling the WebViewClient, WebChromeClient, JavaScript
 * bridge and download listener it installed on its WebView, then checking toolbar state, window
 * flags, dialogs and started intents. start() runs before each test: it stores a website URL,
 * launches with the AZURE login method and clears the launches made during setup, so next() and
 * nextStarted() see only what the test causes. Helpers push history entries, click views, drain
 * the main looper, press back, fake a link request or open the file chooser.
 */
package tw.com.bravevo.ntoneapp;

import static android.app.Activity.*;
import static android.view.KeyEvent.*;
import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.*;
import android.widget.ProgressBar;

import java.lang.reflect.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.utility.*;
import app.webview.FileChooserChromeClient;
import login.LoginMethod;
import tw.com.bravevo.ntoneapp.ui.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    Application app = RuntimeEnvironment.getApplication();
    MainActivity a;
    WebView w;
    ShadowWebView sw;
    WebViewClient vc;
    WebChromeClient cc;

    @Before
    public void start() {
        // The home button check expects this base with the Azure login page appended.
        AppConfig.setWebsiteUrl(app, "http://127.0.0.1:1/");
        a = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("login_method", (android.os.Parcelable) LoginMethod.AZURE)).setup().get();
        w = a.findViewById(R.id.web_view);
        sw = shadowOf(w);
        vc = sw.getWebViewClient();
        cc = sw.getWebChromeClient();
        shadowOf(app).clearNextStartedActivities();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    void hist(String... urls) {
        for (String u : urls) sw.pushEntryToHistory(u);
    }

    /**
     * Runs work queued on the main looper; tests call it after dialog clicks and bridge calls so
     * posted results exist before they are checked.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares action and data as one string, such as android.intent.action.CALL followed by
     * tel:123; when nothing was started this throws NullPointerException instead of failing the
     * assertion.
     */
    void next(String action, String data) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(action + data, i.getAction() + i.getData());
    }

    @Test
    public void toolbar() {
        // Two entries leave the view on b, so back must reach a and forward must return to b.
        hist("http://h/a", "http://h/b");
        click(R.id.btnBack);
        assertEquals("http://h/a", w.getUrl());
        click(R.id.btnForward);
        assertEquals("http://h/b", w.getUrl());
        click(R.id.btnRefresh);
        assertEquals(1, sw.getReloadInvocations());
        assertNotNull(a.findViewById(R.id.btnRefresh).getAnimation());
        // Loading another URL first makes home observable as a new last loaded URL.
        w.loadUrl("x");
        click(R.id.btnHome);
        assertEquals("http://127.0.0.1:1/NUP_Login_AzureAD.aspx", sw.getLastLoadedUrl());
        click(R.id.btnSetting);
        assertNotNull(TestSupport.nextStarted(SettingsActivity.class));
    }

    AlertDialog back() {
        a.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backKey() {
        // With history, back goes back in the WebView without a dialog; after that one step, back
        // asks to confirm leaving.
        hist("a", "b");
        assertNull(back());
        assertEquals(1, sw.getGoBackInvocations());
        AlertDialog d = back();
        // Negative must close the dialog and keep the activity; positive on a fresh dialog
        // finishes it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing() || a.isFinishing());
        back().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void progress() {
        ProgressBar p = a.findViewById(R.id.progress);
        cc.onProgressChanged(w, 50);
        assertEquals(View.VISIBLE, p.getVisibility());
        assertEquals(50, p.getProgress());
        cc.onProgressChanged(w, 100);
        assertEquals(View.GONE, p.getVisibility());
    }

    @Test
    public void bridge() throws Exception {
        // The bridge is reached by reflection under its registered name NTBridge; setAccessible
        // lets invoke work even if its class is not public.
        Object b = sw.getJavascriptInterface("NTBridge");
        Method m = b.getClass().getMethod("callHandler", String.class, String.class, String.class);
        m.setAccessible(true);
        AppConfig.setDeviceToken("tok");
        m.invoke(b, "getDeviceToken", "", "cb1");
        idle();
        // The reply comes back as evaluated JavaScript holding the quoted callback id and the JSON
        // reply quoted again, so its inner quotes appear escaped.
        String js = sw.getLastEvaluatedJavascript();
        assertTrue(js.contains("\"cb1\"") && js.contains(JSONObject.quote("{\"code\":0,\"msg\":\"\",\"result\":{\"token\":\"tok\"}}")));
        AppConfig.setDeviceToken("");
        m.invoke(b, "getDeviceToken", "", "cb2");
        idle();
        js = sw.getLastEvaluatedJavascript();
        assertTrue(js.contains("\"cb2\"") && js.contains("{\\\"code\\\":-1,"));
    }

    @Test
    public void logoutPathReturnsToLogin() {
        // A my-page start must open nothing, while the logout page, lowercase and with a query
        // string, must open login.
        vc.onPageStarted(w, "http://h/Mobile_MyPAGE.aspx", null);
        assertNull(TestSupport.nextStarted(LoginActivity.class));
        vc.onPageStarted(w, "http://h/nup_logout.aspx?x=1", null);
        assertNotNull(TestSupport.nextStarted(LoginActivity.class));
    }

    /**
     * Calls share one window, so a false result after a true one also checks that the flag gets
     * cleared.
     */
    boolean secure(List<String> list, String url) {
        AppConfig.setBlacklist(list);
        vc.onPageFinished(w, url);
        return (a.getWindow().getAttributes().flags & FLAG_SECURE) != 0;
    }

    @Test
    public void pageFinished() {
        // Host matching is expected to ignore case, and the entry ALL marks every page secure.
        List<String> l = asList("secure.example.com");
        assertTrue(secure(l, "https://SECURE.Example.com/p"));
        assertFalse(secure(l, "https://other.com/p"));
        assertTrue(secure(asList("ALL"), "https://other.com/p"));
        // With no history both arrows are disabled; going back from c to b leaves entries on each
        // side, which enables both.
        assertFalse(a.findViewById(R.id.btnBack).isEnabled() || a.findViewById(R.id.btnForward).isEnabled());
        hist("a", "b", "c");
        w.goBack();
        vc.onPageFinished(w, "b");
        assertTrue(a.findViewById(R.id.btnBack).isEnabled() && a.findViewById(R.id.btnForward).isEnabled());
    }

    /**
     * Fakes a request with a dynamic proxy that answers every method with the parsed Uri, so the
     * client may only call getUrl() on it.
     */
    boolean link(String url) {
        return vc.shouldOverrideUrlLoading(w, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, m, x) -> Uri.parse(url)));
    }

    @Test
    public void links() {
        // Web links stay in the view; tel is taken over even without CALL_PHONE but then starts
        // nothing, and once granted it dials directly, while mailto opens as a view.
        assertFalse(link("https://h/a"));
        assertTrue(link("tel:123"));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        link("tel:123");
        next(Intent.ACTION_CALL, "tel:123");
        link("mailto:x@h");
        next(Intent.ACTION_VIEW, "mailto:x@h");
        sw.getDownloadListener().onDownloadStart("http://h/f.pdf", "", "", "", 1);
        next(Intent.ACTION_VIEW, "http://h/f.pdf");
        // HTTP auth must answer with the stored account and password, which the handler captures.
        Prefs.getInstance().putString("account", "demo");
        Prefs.getInstance().putString("password", "pw");
        String[] got = new String[1];
        vc.onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
            @Override
            public void proceed(String u, String p) {
                got[0] = u + "/" + p;
            }
        }, "h", "r");
        assertEquals("demo/pw", got[0]);
    }

    List<Uri[]> picked = new ArrayList<>();

    /**
     * Opens the chooser with parameters whose createIntent gives ACTION_GET_CONTENT, and returns
     * the launch for result, whose request code must be the chrome client's.
     */
    IntentForResult choose() {
        cc.onShowFileChooser(w, picked::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        });
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FileChooserChromeClient.FILE_CHOOSER_REQUEST_CODE, r.requestCode);
        return r;
    }

    @Test
    public void fileUpload() {
        Uri u1 = Uri.parse("content://h/1"), u2 = Uri.parse("content://h/2");
        // Results arrive in picked in order: a data URI gives [u1], two ClipData items give [u1,
        // u2], and a cancel gives null.
        shadowOf(a).receiveResult(choose().intent, RESULT_OK, new Intent().setData(u1));
        ClipData cd = ClipData.newRawUri("", u1);
        cd.addItem(new ClipData.Item(u2));
        Intent multi = new Intent();
        multi.setClipData(cd);
        shadowOf(a).receiveResult(choose().intent, RESULT_OK, multi);
        shadowOf(a).receiveResult(choose().intent, RESULT_CANCELED, null);
        // Once a camera app resolves, the chooser wraps the picker with a capture intent as an
        // initial intent; a result without data must yield that capture's EXTRA_OUTPUT file.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = "cam";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
        Intent chooser = choose().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent cam = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(a).receiveResult(chooser, RESULT_OK, null);
        assertEquals(4, picked.size());
        assertArrayEquals(new Uri[]{u1}, picked.get(0));
        assertArrayEquals(new Uri[]{u1, u2}, picked.get(1));
        assertNull(picked.get(2));
        assertEquals(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), picked.get(3)[0].getPath());
    }
}
