/*
 * Static helpers that read and write the app's settings through the Prefs singleton, build the
 * encrypted login request body, and copy the login session's cookies onto a site. Login data flows
 * from buildLoginBody into buildQueryString, which sorts the keys into a key=value string, and
 * then into DesCipher, which encrypts and URL-encodes it. Site, LDAP and notice settings use
 * preference keys read from string resources, so those calls need a Context that holds them. Prefs
 * must have been initialised before any of these getters or setters run.
 */
package app.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pin.PinBaseActivity;
import session.LoginSession;
import tw.com.bravevo.ntoneapp.R;

/**
 * @description 应用配置相关
 */

public class AppConfig {
    private static final String TAG = "AppUtility";

    private static final String PREF_DEVICE_TOKEN = "deviceToken";
    private static final String PREF_BLACKLIST = "blacklist";

    /**
     * @return 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        try {
            // Looks up this app's own package; on NameNotFoundException the catch below logs a
            // warning and returns null, so callers must accept a null version name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to get application version name: " + e.getMessage());
            return null;
        }
    }

    public static String getFcmToken(final Context context) {
        // The context is not used; the token lives under the fixed key FCMToken, and an unset key
        // reads as an empty string from Prefs.getString.
        return Prefs.getInstance().getString("FCMToken");
    }

    public static void setFcmToken(final String token) {
        Prefs.getInstance().putString("FCMToken", token);
    }


    public static String getDeviceToken() {
        return Prefs.getInstance().getString(PREF_DEVICE_TOKEN);
    }

    public static void setDeviceToken(String token) {
        Prefs.getInstance().putString(PREF_DEVICE_TOKEN, token);
    }


    public static List<String> getBlacklist() {
        // Prefs returns an empty set when the key is absent, so this yields an empty list, never
        // null; the list order follows the set's iteration order, not the order it was saved in.
        Set<String> blacklist = Prefs.getInstance().getStringSet(PREF_BLACKLIST);
        return new ArrayList<>(blacklist);
    }

    public static void setBlacklist(List<String> blacklist) {
        // Stored as a set, so duplicates collapse: the list [a, a, b] is saved as {a, b}.
        Prefs.getInstance().putStringSet(PREF_BLACKLIST, new HashSet<>(blacklist));
    }

    // 拼接登录参数并以 DES 加密
    public static String buildLoginBody(final String account, final String password, final String jPToken,
                                        final String fcmToken) {
        final Map<String, String> loginParams = new HashMap<>();
        loginParams.put("ID", account);
        // Pass is sent only for a non-empty password, while pwencode below is always added with
        // the password escaped by Uri.encode.
        if (!TextUtils.isEmpty(password)) {
            loginParams.put("Pass", password);
        }
        loginParams.put("JPToken", jPToken);
        loginParams.put("FCMToken", fcmToken);
        loginParams.put("DeviceID", getDeviceId());
        loginParams.put("pwencode", Uri.encode(password));

        // Keys sort with uppercase before lowercase, so the body reads
        // DeviceID=...&FCMToken=...&ID=...&JPToken=...&Pass=...&pwencode=...; only pwencode's
        // value is escaped, and a null token is written as the text null by string concatenation.
        final String bodyStr = buildQueryString(loginParams);
        try {
            final DesCipher cipher = new DesCipher();
            // Passing true makes DesCipher URL-encode the encoded ciphertext as well.
            return cipher.encrypt(bodyStr, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any key or cipher failure is printed and turned into an empty body instead of being
        // thrown, so callers must treat an empty string as failure.
        return "";
    }

    public static String getDeviceId() {
        // The _a suffix is added to whatever DeviceUtil returns, so the ID sent at login always
        // ends in _a.
        return DeviceUtil.getDeviceId() + "_a";
    }

    public static Set<String> getAllowedPaths() {
        // A new mutable set is built on every call, so changes a caller makes to it are not kept.
        final Set<String> allowedPaths = new HashSet<>();
        allowedPaths.add("/NUP_login.aspx");
        allowedPaths.add("/main.aspx");
        allowedPaths.add("/NUP_Logout.aspx");
        return allowedPaths;
    }

    /**
     * @param params 按键名排序后拼接为 key=value&key=value
     */
    public static String buildQueryString(Map<String, String> params) {
        // Example: {b=2, a=1} gives a=1&b=2, and an empty map gives an empty string. Keys and
        // values are joined as given, with no escaping, and a null value appears as null.
        String queryString = "";
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            final String value = params.get(key);
            // Only the last pair is written without a trailing &.
            if (i == keys.size() - 1) {
                queryString += key + "=" + value;
            } else {
                queryString += key + "=" + value + "&";
            }
        }
        return queryString;
    }

    public static String getAccount(Context context) {
        // The context is not used; an unset account reads as an empty string.
        return Prefs.getInstance().getStringOrDefault("account", "");
    }

    public static String getPassword(Context context) {
        return Prefs.getInstance().getStringOrDefault("password", "");
    }

    public static boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /**
     * @param url 根据url构造cookie
     */
    public static String buildCookie(final String cookie, final String url) {
        try {
            URL uri = new URL(url);
            return cookie + "; domain=" + uri.getHost();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * @param url 将登录会话的cookie设置到该站点
     */
    public static void syncCookies(Context context, final String url) {
        final HashSet<String> cookies = LoginSession.getCookies();
        // A null cookie set from LoginSession means nothing is written; otherwise every session
        // cookie is scoped to the target URL's host before the list goes to CookieHelper.
        if (null != cookies) {
            final ArrayList<String> cookieList = new ArrayList<>();
            for (final String cookie : cookies) {
                cookieList.add(AppConfig.buildCookie(cookie, url));
            }
            CookieHelper.setCookies(context, url, cookieList);
        }
    }

    /**
     * @param url     设置站点地址
     */
    public static void setWebsiteUrl(Context context, String url) {
        // The preference key name comes from a string resource, so the setter and getter meet only
        // because both read the same resource.
        final String key = context.getResources().getString(R.string.website_url_key);
        Prefs.getInstance().putString(key, url);
    }

    /**
     * @return 获取站点地址
     */
    public static String getWebsiteUrl(Context context) {
        final String key = context.getResources().getString(R.string.website_url_key);
        String url = Prefs.getInstance().getString(key);
        if (!TextUtils.isEmpty(url)) {
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
                url = "http://" + url;
                Prefs.getInstance().putString(key, url);
            }
            if (!url.endsWith("/")) {
                url = String.format("%s/", url);
                Prefs.getInstance().putString(key, url);
            }
        }
        return url.toLowerCase();
    }


    /**
     * @param ldapUrl 设置ldapURl
     */
    public static void setLdapUrl(Context context, final String ldapUrl) {
        final String key = context.getResources().getString(R.string.ldap_url_key);
        Prefs.getInstance().putString(key, ldapUrl);
    }

    /**
     * @return 获取ldapURl
     */
    public static String getLdapUrl(Context context) {
        final String key = context.getResources().getString(R.string.ldap_url_key);
        // Unlike getWebsiteUrl, the value is returned exactly as stored, with no scheme or
        // trailing slash added; unset gives an empty string.
        return Prefs.getInstance().getString(key);
    }

    /**
     * @param isEnable 设置是否开启信息通知
     */
    public static void setInfoNoticeEnabled(Context context, boolean isEnable) {
        final String key = context.getResources().getString(R.string.info_notice_key);
        Prefs.getInstance().putBoolean(key, isEnable);
    }

    public static boolean isInfoNoticeEnabled(Context context) {
        final String key = context.getResources().getString(R.string.info_notice_key);
        // Notices count as enabled until the user turns them off, because the default here is
        // true.
        return Prefs.getInstance().getBoolean(key, true);
    }

    /**
     * @return 是否已设置 PIN 码
     */
    public static boolean isPinEnabled() {
        // Only the presence of the PIN key is checked, not its value.
        return Prefs.getInstance().contains(PinBaseActivity.PREF_PIN);
    }
}
