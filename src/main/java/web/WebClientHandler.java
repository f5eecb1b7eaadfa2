/*
 * Forwards page start and finish to MainActivity with a PageState snapshot, keeps http and https
 * links in the web view and sends every other scheme out of it, answers HTTP auth with the stored
 * account and password, and passes load errors to the web view's own X5WebViewClient so its
 * progress listener hears them.
 */
package web;

import android.graphics.Bitmap;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.utility.AppConfig;
import page.PageState;
import tw.com.bravevo.ntoneapp.MainActivity;
import tw.com.bravevo.ntoneapp.view.X5WebView;

/**
 * MainActivity's page client: page start and finish, links that leave the web view, and HTTP auth.
 */
public class WebClientHandler extends WebViewClient {
    private final X5WebView webView;
    private final MainActivity activity;

    public WebClientHandler(X5WebView webView, MainActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The PageState is taken after super, from the view's history at that moment.
        super.onPageStarted(view, url, favicon);
        activity.onWebPageStarted(new PageState(view), url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onWebPageFinished(new PageState(view), url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String scheme = request.getUrl().getScheme();
        // Returning false lets the web view load the url itself; the scheme test ignores case, and
        // a null scheme falls through to the browser branch.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Example: tel:123 goes to dialPhone with the full url text, sms:123 goes to
        // openUrlInBrowser; returning true tells the web view not to load it.
        if ("tel".equalsIgnoreCase(scheme)) {
            activity.dialPhone(url);
        } else {
            activity.openUrlInBrowser(url);
        }
        return true;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Every auth request is answered with the same stored pair, and MainActivity also receives
        // it with the host and realm.
        String account = AppConfig.getAccount(activity);
        String password = AppConfig.getPassword(activity);
        activity.setHttpAuth(account, password, host, realm);
        handler.proceed(account, password);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // super is not called; X5WebViewClient's main-frame filter alone decides what reaches its
        // listener.
        webView.getX5WebViewClient().onReceivedError(view, request, error);
    }
}
