/*
 * Each onCreateView makes a new WebView with JavaScript on and loads the url argument into it.
 */
package com.dalvetor.yijianzhuanfagongju.WecatAddFans;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The tool tab's link page: shows the page at its "url" argument. */
public class AddGroupFragmentCopy extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The fragment must be created with arguments holding "url".
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
