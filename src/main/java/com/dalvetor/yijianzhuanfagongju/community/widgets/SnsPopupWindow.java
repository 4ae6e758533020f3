/*
 * A PopupWindow built on the given Context; the constructor sets no content view, size or listener
 * of its own.
 */
package com.dalvetor.yijianzhuanfagongju.community.widgets;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The like / comment menu of a feed post; type is the post's type.
 */
public class SnsPopupWindow extends PopupWindow {

    public SnsPopupWindow(Context context, int type) {
        super(context);
    }
}
