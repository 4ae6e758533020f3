/*
 * A focusable popup that holds a WebView, spans the full width and takes two thirds of the screen
 * height. LoadUrl starts loading and shows it centered; a tap outside dismisses it.
 */
package com.dalvetor.yijianzhuanfagongju.community.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

/**
 * A popup over the page that shows a help (description) web page.
 */
public class HelpPopWindow extends PopupWindow {

    private final Activity activity;
    private final View anchor;
    private final WebView webView;

    public HelpPopWindow(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        webView = new WebView(activity);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a 1920 px tall screen gives a 1280 px popup.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background drawable is set so that outside touches dismiss the popup on older
        // platform versions.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    public void LoadUrl(String url) {
        // Every call reuses the same WebView, and loading starts before the popup shows.
        webView.loadUrl(url);
        // The anchor only supplies the window; the popup is centered with zero offsets.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
