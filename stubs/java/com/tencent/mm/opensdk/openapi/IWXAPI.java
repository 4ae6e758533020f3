/*
 * Stand-in for the WeChat SDK's IWXAPI (billing is not rebuilt): no WeChat app, no money moves.
 * sendReq answers a pay request the way WeChat does, by opening the app's
 * <package>.wxapi.WXPayEntryActivity with the result, and that result is always "cancelled by
 * the user" (errCode -2). Only a test's own call to setPaid(true) makes it answer paid (0).
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String ERR_STR = "_wxapi_baseresp_errstr";
    private static boolean paid;
    private final Context context;

    IWXAPI(Context context, String appId) {
        this.context = context;
    }

    /** For tests only: whether the next pay requests are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public boolean registerApp(String appId) {
        return appId != null && appId.length() > 0;
    }

    public boolean sendReq(PayReq req) {
        if (req == null || req.prepayId == null || req.sign == null) {
            return false;
        }
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        answer.putExtra(ERR_CODE, paid ? 0 : -2);
        answer.putExtra(ERR_STR, paid ? "" : "用户取消");
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(ERR_CODE, -1);
        resp.errStr = intent.getStringExtra(ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
