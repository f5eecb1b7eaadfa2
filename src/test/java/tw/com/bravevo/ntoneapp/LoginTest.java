/*
 * Exercises the login flow of MainActivity against a local stub portal. Before each test the stub
 * server starts on a free port, and the app's website URL points at it with the session cleared.
 * start stores the credentials and then builds MainActivity. await pumps the main looper while the
 * background HTTP work finishes. The tests cover a normal login, a wrong password, guest access, a
 * stopped server, Azure login, empty credentials and the logout page.
 */
package tw.com.bravevo.ntoneapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.bravevo.ntoneapp.TestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.utility.AppConfig;
import app.utility.Prefs;
import login.LoginMethod;
import session.LoginSession;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private HttpServer server;
    private String site;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the site URL.
        server = portal.PortalServer.start(0, Paths.get("stubs/portal/portal.properties"));
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        AppConfig.setWebsiteUrl(RuntimeEnvironment.getApplication(), site);
        // Clears the session so each test begins logged out, whatever an earlier test left behind.
        LoginSession.clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Zero means stop without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Credentials are stored before the activity is built, so they are already in place when
     * setup() runs the lifecycle.
     */
    private MainActivity start(String account, String password, Intent intent) {
        Prefs.getInstance().putString("account", account);
        Prefs.getInstance().putString("password", password);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Each round runs the queued main-thread work and then sleeps 20 ms so server replies can
     * arrive. After 500 rounds, about 10 s, the assertTrue fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Returns null until the web view has been asked to load something.
     */
    private static String loaded(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Chooses the putExtra overload by runtime type. A LoginMethod goes in as a Parcelable; any
     * other value must be a String, or the cast throws ClassCastException.
     */
    private Intent main(String extra, Object value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return value instanceof LoginMethod ? i.putExtra(extra, (android.os.Parcelable) value) : i.putExtra(extra, (String) value);
    }

    @Test
    public void demoLoginLoadsPageWithSessionCookieThenFetchesSecureDomains() throws Exception {
        MainActivity main = start("demo", "demo123", null);
        await(() -> loaded(main) != null);
        assertTrue(LoginSession.isLoggedIn());
        assertEquals(site + "Mobile_MyPAGE.aspx", loaded(main));
        // The cookie jar for the site must hold exactly one cookie: a session id made of word
        // characters.
        assertTrue(CookieManager.getInstance().getCookie(site).matches("ASP\\.NET_SessionId=\\w+"));
        // The blocked-domain list is filled after login by a separate request, so the test waits
        // until both entries have arrived.
        await(() -> AppConfig.getBlacklist().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("secure.example.com", "intra.example.com")),
                new HashSet<>(AppConfig.getBlacklist()));
        // A second screen started with a url extra loads that page instead of the default page.
        MainActivity other = start("demo", "demo123", main("url", site + "x.aspx"));
        await(() -> loaded(other) != null);
        assertEquals(site + "x.aspx", loaded(other));
    }

    @Test
    public void wrongPasswordShowsLoginFailAndClearsCredentials() throws Exception {
        MainActivity main = start("demo", "bad", null);
        // On a failed login the main screen finishes itself, so its finishing marks that the
        // attempt is over.
        await(main::isFinishing);
        assertEquals(main.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(nextStarted(LoginActivity.class));
        // The concatenation is empty only when both the stored account and the stored password
        // were cleared.
        assertEquals("", AppConfig.getAccount(main) + AppConfig.getPassword(main));
        assertFalse(LoginSession.isLoggedIn());
    }

    @Test
    public void guestOpensNoAuthPageWithoutPassword() throws Exception {
        // Sets the device token the login body is built from, so the expected URL below is
        // computed from the same value.
        AppConfig.setDeviceToken(com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().getResult());
        start("guest", "any", null);
        Intent[] web = new Intent[1];
        await(() -> (web[0] = nextStarted(WebViewActivity.class)) != null);
        // The expected body is built with an empty password, which shows that a guest login sends
        // no password even though "any" was stored.
        assertEquals(site + "Mobile_noAuth.aspx?AkB64=" + AppConfig.buildLoginBody("guest", "",
                AppConfig.getDeviceToken(), AppConfig.getDeviceId()), web[0].getStringExtra("url"));
    }

    @Test
    public void portalDownShowsLinkFailAndLoginScreen() throws Exception {
        // Stopping the server before start makes the login request fail to connect.
        server.stop(0);
        MainActivity main = start("demo", "demo123", null);
        await(main::isFinishing);
        assertEquals(main.getString(R.string.link_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(nextStarted(LoginActivity.class));
    }

    @Test
    public void azureLoadsAzureLoginPageWithNoCheck() {
        MainActivity main = start("demo", "demo123", main("login_method", LoginMethod.AZURE));
        // No await is needed here, because the Azure page is already loaded when setup() returns
        // and no dialog is shown.
        assertEquals(site + "NUP_Login_AzureAD.aspx", loaded(main));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noCredentialsOpensLoginScreenWhichStoresThemOrGoesAzure() {
        start("", "", null);
        assertNotNull(nextStarted(LoginActivity.class));
        // Robolectric only records started intents, so the login screen has to be built by hand to
        // drive it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("demo");
        ((EditText) login.findViewById(R.id.et_password)).setText("demo123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("demo/demo123", AppConfig.getAccount(login) + "/" + AppConfig.getPassword(login));
        assertNotNull(nextStarted(MainActivity.class));
        login.findViewById(R.id.btn_azure).performClick();
        // The Azure button reopens MainActivity with the AZURE login method as a parcelable extra.
        assertEquals(LoginMethod.AZURE, nextStarted(MainActivity.class).getParcelableExtra("login_method"));
    }

    @Test
    public void logoutPageClearsSessionAndClosesEveryScreen() throws Exception {
        MainActivity main = start("demo", "demo123", null);
        await(() -> loaded(main) != null);
        // A second open screen lets the test check that logout closes every screen, not just the
        // one that saw the logout page.
        Activity other = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", site)).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        // Calls the web view client directly with the logout URL, which simulates navigating there
        // without loading anything.
        shadowOf(web).getWebViewClient().onPageStarted(web, site + "NUP_Logout.aspx", null);
        assertFalse(LoginSession.isLoggedIn());
        assertNull(CookieManager.getInstance().getCookie(site));
        assertEquals("", AppConfig.getAccount(main) + AppConfig.getPassword(main));
        assertTrue(main.isFinishing() && other.isFinishing());
        assertNotNull(nextStarted(LoginActivity.class));
    }
}
