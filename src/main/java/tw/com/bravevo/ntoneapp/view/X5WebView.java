/*
 * WebView subclass with JavaScript and DOM storage on, its own X5WebViewClient set, and a Bridge
 * object exposed to pages as NTBridge. The page's callHandler arrives on a background thread; it
 * is posted to the main thread, the handler is looked up by name, and the handler's JsCallback
 * answer goes back through evaluateJavascript to window.NTBridge_onReply, both arguments quoted as
 * JSON string literals. A name with no registered handler is dropped without any reply.
 */
package tw.com.bravevo.ntoneapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import bridge.JsHandler;
import bridge.ProgressListener;

/**
 * The app's web view with a JavaScript bridge: the page calls
 * {@code window.NTBridge.callHandler(name, data, callbackId)}, and the handler's reply comes back
 * through {@code window.NTBridge_onReply(callbackId, reply)}.
 */
public class X5WebView extends WebView {
    public static final String BRIDGE_NAME = "NTBridge";

    /**
     * Lookups happen in runnables posted to the main thread; registering an existing name replaces
     * the earlier handler.
     */
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created with the view; getX5WebViewClient lets another client, such as WebClientHandler,
     * forward errors to it.
     */
    private final X5WebViewClient x5WebViewClient = new X5WebViewClient();

    public X5WebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A client set later replaces this one in the WebView, and errors then reach this one only
        // if forwarded.
        setWebViewClient(x5WebViewClient);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public X5WebViewClient getX5WebViewClient() {
        return x5WebViewClient;
    }

    /**
     * The X5 engine's own video player. On android.webkit a page's video plays inline unless the
     * chrome client offers a custom view, which this app's does not, so there is nothing to switch.
     */
    public void setShowCustomVideo(boolean show) {
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * After destroy the view must not be used again; with removeViews true, child views are
     * dropped first.
     */
    public void release(boolean removeViews) {
        stopLoading();
        if (removeViews) {
            removeAllViews();
        }
        destroy();
    }

    private void reply(String callbackId, String data) {
        // Example: callbackId "c1" and reply ok give window.NTBridge_onReply &&
        // window.NTBridge_onReply("c1","ok"); the && guard skips the call when the page has not
        // defined the function, and quote escapes quotes and backslashes so any text stays one
        // string literal.
        evaluateJavascript("window." + BRIDGE_NAME + "_onReply && window." + BRIDGE_NAME + "_onReply("
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void callHandler(String name, String data, String callbackId) {
            // WebView methods, evaluateJavascript in reply among them, belong on the main thread,
            // so the handler runs there.
            mainHandler.post(() -> {
                JsHandler handler = handlers.get(name);
                if (handler != null) {
                    // The callback may be called later or more than once; each call evaluates
                    // another reply script.
                    handler.handle(data, reply -> reply(callbackId, reply));
                }
            });
        }
    }

    /**
     * The web view's own page client, which tells the progress listener of page errors.
     */
    public static class X5WebViewClient extends WebViewClient {
        /**
         * While null, errors are ignored.
         */
        private ProgressListener progressListener;

        public void setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures are reported, so a broken image or script on a page does
            // not call onError.
            if (progressListener != null && request.isForMainFrame()) {
                progressListener.onError(error.getErrorCode());
            }
        }
    }
}
