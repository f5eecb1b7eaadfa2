/*
 * Stand-in for the X5 web engine's JavaScript prompt result, on android.webkit's JsPromptResult.
 */
package la;

import android.webkit.JsPromptResult;

public class g_2 {
    final JsPromptResult result;

    public g_2(JsPromptResult result) {
        this.result = result;
    }
}
