/*
 * Gets the page's data string and a JsCallback; X5WebView runs it on the main thread.
 */
package bridge;

/**
 * A handler the page calls by name through the web view's bridge.
 */
public interface JsHandler {
    void handle(String data, JsCallback callback);
}
