/*
 * Shows a progress bar as its whole content, hidden from the start, and lets callers hide it
 * again.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A topic page; the payment flow hides its loading sign (hideLoading) when a payment ends, and
 * the red-packet dialog checks for it (its own screen is not part of this program).
 */
public class TopicDetailActivity extends Activity {

    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        setContentView(loading);
    }

    public void hideLoading() {
        // Null before onCreate has run, so an early call does nothing instead of failing.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
