/*
 * X5WebViewClient calls onError with the code of a failed main-frame request; the others report
 * title, progress and completion.
 */
package bridge;

/**
 * Page loading events of the web view.
 */
public interface ProgressListener {
    void onError(int code);

    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    void onFinished();
}
