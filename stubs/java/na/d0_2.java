/*
 * Stand-in for the X5 web engine's chrome-client types; a_2 holds the file-chooser parameters of
 * android.webkit.
 */
package na;

import android.webkit.WebChromeClient;

public class d0_2 {
    public static class a_2 {
        private final WebChromeClient.FileChooserParams params;

        public a_2(WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }
}
