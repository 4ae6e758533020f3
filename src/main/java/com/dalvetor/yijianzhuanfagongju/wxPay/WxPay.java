/*
 * Starts a WeChat payment in two steps. wxPay posts the order fields stored in the default
 * preferences, plus the app mark and the user id, to the backend's payment info endpoint. On a
 * status 200 reply it builds a PayReq from the returned fields and sends it through the WeChat
 * SDK. A non-200 reply shows the server's msg, and a network failure shows a check-the-network
 * toast. The outcome of the payment itself never comes back to this class.
 */
package com.dalvetor.yijianzhuanfagongju.wxPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay of the order the web page stored (wx_subject, wx_body, wx_price, wx_pay_type,
 * wx_attach): the backend makes and signs the pay request, WeChat is asked to pay it, and its answer
 * comes back in wxapi.WXPayEntryActivity.
 */
public class WxPay {
    private String api = "https://api.payment-service.example";
    private Context context;
    private SharedPreferences sp;

    public WxPay(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void wxPay() {
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("type", 2);
        // Missing preferences are sent as empty strings; no field is checked before the request.
        params.put("sell", sp.getString("wx_pay_type", ""));
        params.put("subject", sp.getString("wx_subject", ""));
        params.put("body", sp.getString("wx_body", ""));
        params.put("price", sp.getString("wx_price", ""));
        params.put("extra", sp.getString("wx_attach", ""));
        params.put("uid", sp.getString("userId", ""));
        HttpUtil.post(api + "/api/payment/info/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // A body that is not JSON, or a 200 reply missing any of the seven pay fields,
                    // ends in the JSONException catch below, which only logs.
                    JSONObject json = new JSONObject(new String(bytes));
                    if (json.getInt("status") != 200) {
                        Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every PayReq field, sign included, is copied from the reply as it is, so the
                    // request goes to WeChat exactly as the backend built and signed it.
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.packageValue = json.getString("package");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                    // The app id from the reply is used both to create the API object and to
                    // register it before sendReq.
                    IWXAPI wxApi = WXAPIFactory.createWXAPI(context, req.appId);
                    wxApi.registerApp(req.appId);
                    wxApi.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Toast.makeText(context, "请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
