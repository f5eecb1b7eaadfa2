/*
 * Turns on cookie acceptance, writes each cookie string for the given url into the shared
 * CookieManager, then flushes the store to disk.
 */
package app.utility;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.List;

/**
 * Puts cookies into the web view's cookie store for a site.
 */
public class CookieHelper {
    /**
     * The context is not used; an empty list still turns on acceptance and flushes.
     */
    public static void setCookies(Context context, String url, List<String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        cookieManager.flush();
    }
}
