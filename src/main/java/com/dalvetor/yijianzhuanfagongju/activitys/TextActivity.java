package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The picture-and-text post editor the community's post menu opens; the payment flow hides its
 * loading sign (hideLoading) when a payment ends (its own screen is not part of this program).
 */
public class TextActivity extends Activity {

    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        setContentView(loading);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
