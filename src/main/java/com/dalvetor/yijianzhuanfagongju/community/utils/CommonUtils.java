/*
 * Shows or hides the soft keyboard through InputMethodManager for a given view.
 */
package com.dalvetor.yijianzhuanfagongju.community.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for the comment box.
 */
public class CommonUtils {

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which is why
        // hideSoftInput exists alongside.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any view in the same window works, not only the
        // focused one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
