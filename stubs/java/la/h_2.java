/*
 * Stand-in for the X5 web engine's JavaScript dialog result, on android.webkit's JsResult.
 */
package la;

import android.webkit.JsResult;

public class h_2 {
    final JsResult result;

    public h_2(JsResult result) {
        this.result = result;
    }
}
