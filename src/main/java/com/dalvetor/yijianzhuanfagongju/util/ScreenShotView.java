/*
 * A white view that, once attached, fades out over 500 ms and then removes itself from its parent.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * The flash shown over the screen when the page takes a screenshot: a white layer that fades out
 * and takes itself away.
 */
public class ScreenShotView extends View {

    public ScreenShotView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so re-adding the view starts a new fade from its current alpha.
        animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The parent check skips removal if the view was already detached during the fade.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ScreenShotView.this);
                }
            }
        });
    }
}
