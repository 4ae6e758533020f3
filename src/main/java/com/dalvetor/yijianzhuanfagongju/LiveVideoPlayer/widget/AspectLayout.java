/*
 * A FrameLayout that adds no measuring or drawing of its own; both standard constructors only pass
 * through.
 */
package com.dalvetor.yijianzhuanfagongju.LiveVideoPlayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds the live player; it keeps the player's share of the page.
 */
public class AspectLayout extends FrameLayout {

    public AspectLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML, where attrs carries the declared attributes.
     */
    public AspectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
