/*
 * Logs the user out by storing the guest id "0", clearing MainActivity's login flag, ending the
 * tracked activities and finishing the caller, in that order.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;

/**
 * Log out: the stored user becomes the guest "0" (as MainActivity writes for a guest), the screens
 * opened over the home screen close, and so does the calling one.
 */
public class Common {

    public static void exit(Context context, Activity activity) {
        // commit writes synchronously, so the guest id is stored before any screen closes.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userId", "0").commit();
        MainActivity.isLogin = false;
        MyApplication.getInstance().endActivitys();
        activity.finish();
    }
}
