/*
 * Loads the url extra into a WebView that fills the window; JavaScript stays at the WebView
 * default, off.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page a push message links to, at the "url" extra.
 */
public class PushNewsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Set before loadUrl, so redirects of the first page stay in this view too.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
