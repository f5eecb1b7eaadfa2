/*
 * Creates an X5WebView in code as the whole content, loads the "url" extra, and releases the view
 * with its children when the screen is destroyed.
 */
package tw.com.bravevo.ntoneapp;

import android.os.Bundle;

import base.BaseActivity;
import tw.com.bravevo.ntoneapp.view.X5WebView;

/**
 * Shows the page of its "url" extra.
 */
public class WebViewActivity extends BaseActivity {
    private X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new X5WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // release stops loading, removes child views and destroys the view before the activity
        // finishes tearing down.
        webView.release(true);
        super.onDestroy();
    }
}
