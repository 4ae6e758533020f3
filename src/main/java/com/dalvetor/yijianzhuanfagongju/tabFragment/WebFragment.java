/*
 * Shows a WebView created in code as the whole page and lets the host ask it to reload whatever it
 * is showing.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** A web tab page; MainActivity reloads it when the network comes back. */
public class WebFragment extends Fragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        return webView;
    }

    /**
     * Before onCreateView has run, webView is null, so a reload request is skipped rather than
     * failing.
     */
    public void reloadUrl() {
        if (webView != null) {
            webView.reload();
        }
    }
}
