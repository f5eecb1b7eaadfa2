/*
 * Snapshot of back and forward availability, taken in the constructor; later navigation does not
 * change it.
 */
package page;

import android.webkit.WebView;

/**
 * The web view's history state when a page starts or finishes.
 */
public class PageState {
    private final boolean canGoBack;
    private final boolean canGoForward;

    public PageState(WebView webView) {
        this.canGoBack = webView.canGoBack();
        this.canGoForward = webView.canGoForward();
    }

    public boolean canGoBack() {
        return canGoBack;
    }

    public boolean canGoForward() {
        return canGoForward;
    }
}
