/*
 * Passed to JsHandler.handle; X5WebView turns each reply into a call of the page's reply function.
 */
package bridge;

/**
 * Hands a JavaScript handler's answer back to the page.
 */
public interface JsCallback {
    void reply(String data);
}
