/*
 * Hosts one WebView and exposes BaseJsOperation to its script as "js". The bridge receives this
 * activity, so it can start screens, show or hide the loading view and close the page through
 * goFinish. onActivityResult forwards every result to the bridge. A receiver for the
 * "android.wx.pay" broadcast lives from onCreate to onDestroy.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.shareJs.BaseJsOperation;

/**
 * The app's web view screen: shows the page at the "posturl" extra. The page's script reaches the
 * app through the JavaScript interface "js" (BaseJsOperation); results of the screens the bridge
 * starts come back to it, and a WeChat pay answer goes to the page's paySuccess(200|300).
 */
public class KSYCoreWebViewActivity extends Activity {
    protected WebView webView;
    private View loading;
    private BaseJsOperation jsOperation;
    private final BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any status other than "success", a missing one included, reports 300 to the page.
            webView.loadUrl("javascript:paySuccess(" + ("success".equals(intent.getStringExtra("status")) ? 200 : 300) + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksy_core_web_view);
        webView = (WebView) findViewById(R.id.core_web_view);
        loading = findViewById(R.id.core_web_loading);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("posturl");
        // The bridge exists before the interface is added and before the page loads, so script on
        // the first load can already reach it.
        jsOperation = new BaseJsOperation(this, this, webView, url);
        webView.addJavascriptInterface(jsOperation, "js");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(wxPayReceiver, new IntentFilter("android.wx.pay"));
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // jsOperation is set in onCreate, which always runs first, so it is not null here.
        jsOperation.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wxPayReceiver);
        super.onDestroy();
    }

    /**
     * runOnUiThread lets the bridge call this from the WebView's JavaScript thread, which may not
     * touch views.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    public void goFinish() {
        finish();
    }
}
