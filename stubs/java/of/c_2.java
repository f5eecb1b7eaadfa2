/*
 * Stand-in for the X5 web engine's chrome client (a renderer that can't be had here): it runs on
 * android.webkit's WebChromeClient and hands each platform callback on to the engine's method of
 * the same job, whose defaults are the platform's.
 */
package of;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import la.b_2;
import la.g_2;
import la.h_2;
import na.b0_2;
import na.d0_2;
import na.g0_2;
import na.h0_2;

public class c_2 extends WebChromeClient {
    private boolean fileChooserEnabled;

    public c_2(Context context, h0_2 webView) {
    }

    /** Turns the page's file chooser on or off. */
    public void x(boolean enabled) {
        fileChooserEnabled = enabled;
    }

    public void h() {
    }

    public Bitmap a() {
        return null;
    }

    public void p(h0_2 webView, int newProgress) {
    }

    public void r(h0_2 webView, String title) {
    }

    public boolean e(b_2 consoleMessage) {
        return false;
    }

    public boolean w(h0_2 webView, b0_2<Uri[]> filePathCallback, d0_2.a_2 fileChooserParams) {
        return false;
    }

    public boolean o() {
        return true;
    }

    public boolean f(h0_2 webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public boolean k(h0_2 webView, String url, String message, h_2 result) {
        return false;
    }

    public boolean l(h0_2 webView, String url, String message, h_2 result) {
        return false;
    }

    public boolean m(h0_2 webView, String url, String message, h_2 result) {
        return false;
    }

    public boolean n(h0_2 webView, String url, String message, String defaultValue, g_2 result) {
        return false;
    }

    public void d(h0_2 webView) {
    }

    public void s(h0_2 webView, String url, boolean precomposed) {
    }

    public void g(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalQuota, g0_2 quotaUpdater) {
        quotaUpdater.a(currentQuota);
    }

    public void q(h0_2 webView, Bitmap icon) {
    }

    public void t(h0_2 window) {
    }

    public void c(b0_2<String[]> originsCallback) {
    }

    public void i(String origin, la.c_2 callback) {
    }

    @Override
    public void onHideCustomView() {
        h();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return a();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        p((h0_2) view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        r((h0_2) view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return e(new b_2(consoleMessage));
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return fileChooserEnabled && w((h0_2) view, filePathCallback::onReceiveValue, new d0_2.a_2());
    }

    @Override
    public boolean onJsTimeout() {
        return o();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return f((h0_2) view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return k((h0_2) view, url, message, new h_2(result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return l((h0_2) view, url, message, new h_2(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return m((h0_2) view, url, message, new h_2(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return n((h0_2) view, url, message, defaultValue, new g_2(result));
    }

    @Override
    public void onCloseWindow(WebView window) {
        d((h0_2) window);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        s((h0_2) view, url, precomposed);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        g(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, new g0_2(quotaUpdater));
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        q((h0_2) view, icon);
    }

    @Override
    public void onRequestFocus(WebView view) {
        t((h0_2) view);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        c(callback::onReceiveValue);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        i(origin, new la.c_2(callback));
    }
}
