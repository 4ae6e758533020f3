/*
 * A PopupWindow built on the given Context, taking no post type and adding no setup of its own.
 */
package com.dalvetor.yijianzhuanfagongju.community.widgets;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The like / comment menu of a task row.
 */
public class TaskSnsPopupWindow extends PopupWindow {

    public TaskSnsPopupWindow(Context context) {
        super(context);
    }
}
