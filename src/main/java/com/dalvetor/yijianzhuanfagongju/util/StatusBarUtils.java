/*
 * Tints the window's status bar from a colour resource, and does nothing below Lollipop, where
 * Window.setStatusBarColor does not exist.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {
    /** Colours the status bar with a colour resource, where the system allows it. */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
