/*
 * Stand-in for the X5 web engine's web view (a renderer that can't be had here): it runs on
 * android.webkit's WebView.
 */
package na;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class h0_2 extends WebView {
    public h0_2(Context context) {
        super(context);
    }

    public h0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
