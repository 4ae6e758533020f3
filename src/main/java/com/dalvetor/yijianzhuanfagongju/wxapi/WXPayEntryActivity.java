/*
 * Receives the pay response intent from WeChat and lets the SDK call back onResp. onResp turns the
 * error code into a status string, broadcasts it, and closes the activity. An intent the SDK does
 * not accept closes the activity at once. No result is returned to a caller; listeners only hear
 * the broadcast.
 */
package com.dalvetor.yijianzhuanfagongju.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a pay request: the answer goes out as the "android.wx.pay" broadcast with
 * extra "status" ("success", "cancel" or "fail") that the community screen and the web view wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the wx_app_id pref; an absent pref gives an empty id.
        String appId = PreferenceManager.getDefaultSharedPreferences(this).getString("wx_app_id", "");
        // When handleIntent declines the intent, no onResp will come, so the activity finishes
        // instead of staying open with nothing to show.
        if (!WXAPIFactory.createWXAPI(this, appId).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("android.wx.pay");
        // errCode 0 maps to success, -2 to cancel, and every other code, for example -1, to fail.
        intent.putExtra("status", resp.errCode == 0 ? "success" : resp.errCode == -2 ? "cancel" : "fail");
        sendBroadcast(intent);
        finish();
    }
}
