/*
 * Static session store: the cookie set is guarded by the class lock and handed out only as copies,
 * while the logged-in flag is volatile and written without the lock.
 */
package session;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.HashSet;

/**
 * The portal session: the cookies the portal set (kept by RequestInterceptor) and whether its
 * last login check answered "1".
 */
public class LoginSession {
    private static final HashSet<String> cookies = new HashSet<>();
    private static volatile boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean value) {
        loggedIn = value;
    }

    public static synchronized HashSet<String> getCookies() {
        return new HashSet<>(cookies);
    }

    public static synchronized void addCookie(String cookie) {
        cookies.add(cookie);
    }

    /**
     * Empties the set under the lock, resets the flag and also wipes the WebView cookie store; the
     * context is not used.
     */
    public static void clear(Context context) {
        synchronized (LoginSession.class) {
            cookies.clear();
        }
        loggedIn = false;
        CookieManager.getInstance().removeAllCookies(null);
    }
}
