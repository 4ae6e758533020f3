/*
 * Static helpers that start the login or web screen, convert dp to px, and read the display
 * height.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.LoginActivity;

/**
 * Small helpers shared by the screens: open the login or web screen, dp to px, screen height.
 */
public class CommUtils {

    /** Opens the login screen, as the logged-out taps do (login_register "login"). */
    public static void StartLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        // Passes "login" under "login_register" inside a Bundle, which reaches LoginActivity among
        // the intent extras.
        bundle.putString("login_register", "login");
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // Android requires a new-task flag when an activity is started from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens link in the app's web view. */
    public static void StartActivityForKSY(Activity activity, String link) {
        Intent intent = new Intent(activity, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", link);
        activity.startActivity(intent);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, as BitmapUtil.dip2px does: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Height of the screen in pixels. */
    public static int getphoneheight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read from the window's default display on each call, so the value follows rotation.
        return dm.heightPixels;
    }
}
