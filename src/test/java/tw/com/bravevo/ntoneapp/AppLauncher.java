/*
 * Runs the app once under Robolectric and prints what the user would end up seeing. It first
 * stores the site, account and password from system properties the same way the app does. It then
 * builds MainActivity and pumps the main looper until one of three things happens: an activity is
 * started, the main screen finishes, or the web view loads a URL. The last started intent that
 * names a component becomes the screen to show, and it is built with that intent. Each screen's
 * visible view tree is printed, web pages are fetched for their title and body, and finally the
 * latest toast is printed.
 */
package tw.com.bravevo.ntoneapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.utility.AppConfig;
import app.utility.Prefs;

/**
 * Not a test: the README's start command. Opens the launcher activity as a user does, with the
 * website URL, account and password of -Dsite, -Daccount, -Dpassword stored as the app stores
 * them, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Held in a static field so the logger keeps a strong reference. Without it, java.util.logging
     * may drop the logger and lose the WARNING level set in launch.
     */
    private static final Logger HTTP_LOG = Logger.getLogger("okhttp3");

    @Test
    public void launch() throws Exception {
        // Only warnings and worse from this logger get through, so lower-level logging doesn't mix
        // into the printed screen dump.
        HTTP_LOG.setLevel(Level.WARNING);
        Application app = RuntimeEnvironment.getApplication();
        // An unset property becomes an empty string, so the app sees empty settings rather than
        // null.
        AppConfig.setWebsiteUrl(app, System.getProperty("site", ""));
        Prefs.getInstance().putString("account", System.getProperty("account", ""));
        Prefs.getInstance().putString("password", System.getProperty("password", ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        Intent next = null;
        // This allows at most 200 rounds of 50 ms, about 10 s of wall time. Real network replies
        // need the sleep to arrive before the next idle can run their callbacks.
        for (int i = 0; i < 200 && next == null && !main.isFinishing() && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Drains every intent queued so far. Intents with no component, such as implicit
            // permission or settings requests, are skipped, and the last intent with a component
            // wins.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                next = started.getComponent() != null ? started : next;
            }
        }
        // If setup() already finished main or loaded the web view, the loop body never ran, so
        // this drain is the only one that sees those intents.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            next = started.getComponent() != null ? started : next;
        }
        // The intent is passed to the new activity so its extras reach it. asSubclass throws
        // ClassCastException if the named class is not an Activity.
        Activity screen = next == null ? main
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // When main is still alive behind a newly started screen, both are printed, with main
        // first.
        if (!main.isFinishing() && screen != main) {
            print(main);
        }
        print(screen);
        // Prints "Toast: null" when no toast was shown.
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(Activity screen) throws Exception {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. A view that is INVISIBLE or GONE is skipped together with its
     * whole subtree. A view that has been printed is still descended into if it is a ViewGroup; an
     * AdapterView is the exception, because its rows are printed through the adapter instead.
     */
    private static void print(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("  web page: " + url + (url == null ? "" : " -> " + title(url)));
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each row is built fresh from the adapter with a null convertView. This lists
                // every item, including rows not currently attached as children.
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null || view instanceof Checkable)) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 || view instanceof Checkable ? text.getText() : "[" + text.getHint() + "]")
                    + (view instanceof Checkable ? (((Checkable) view).isChecked() ? " (on)" : " (off)") : ""));
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The title of the page the web view shows, fetched with the web view's cookies. */
    private static String title(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Sends the web view's cookies for this URL, so the fetch sees the same logged-in
            // session as the page.
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body throws NoSuchElementException, which the catch
            // below reports.
            String page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // When both a title and a body are present, the result is "title: body" with each tag
            // replaced by a space. For example, "<title>Home</title><body><b>Hi</b></body>" gives
            // "Home: <b>Hi</b>", then "Home:  Hi ", and trims to "Home:  Hi". If either part is
            // missing, the whole page is returned with its tags stripped.
            return page.replaceAll("(?s).*<title>(.*?)</title>.*<body>(.*?)</body>.*", "$1: $2").replaceAll("<[^>]+>", " ").trim();
        } catch (Exception e) {
            // Any failure, such as a bad URL, an HTTP error status or an empty body, is printed in
            // place of the title as the exception's text.
            return e.toString();
        }
    }
}
