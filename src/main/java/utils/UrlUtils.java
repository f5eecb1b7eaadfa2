/*
 * True only for a non-empty string that the platform's WEB_URL pattern matches as a whole.
 */
package utils;

import android.text.TextUtils;
import android.util.Patterns;

public class UrlUtils {
    public static boolean isValid(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }
}
