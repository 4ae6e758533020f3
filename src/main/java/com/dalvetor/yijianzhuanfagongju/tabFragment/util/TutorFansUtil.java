/*
 * Opens a link in KSYCoreWebViewActivity by passing it under the "posturl" extra, the same key
 * that CommUtils.StartActivityForKSY uses; the activity is started from the given context as it
 * is.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.util;

import android.content.Context;
import android.content.Intent;

import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;

/**
 * Opens a tutor's detail page (its link) in the app's web view.
 */
public class TutorFansUtil {

    public static void JumpLink(String link, Context context, int tutor_id, String pro_id, String pic, String price_free,
                                int vip, String fy_fx_free, String fy_fx_vip, String fy_sell_free, String fy_sell_vip,
                                int praise, String default_img) {
        Intent intent = new Intent(context, KSYCoreWebViewActivity.class);
        intent.putExtra("posturl", link);
        context.startActivity(intent);
    }
}
