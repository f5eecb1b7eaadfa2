/*
 * Thin wrappers: Base64 text on a single line with no line breaks, and form encoding of a string
 * as UTF-8.
 */
package app.utility;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodecUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String urlEncode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
