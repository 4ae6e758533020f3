/*
 * Runs an Alipay SDK payment and turns the result into app-wide reactions. There are two entry
 * paths. callPay sends the stored ali_attach string straight to PayTask. get_alipay_account first
 * posts order details to the backend, takes back a sign and an order string, and then pay joins
 * them. Both paths run PayTask.pay on a new worker thread and post the raw result to handler. The
 * handler parses the status and reads ali_pay_type from the default SharedPreferences to choose
 * the broadcasts, toasts, activity calls or WebView JavaScript to run. The instance shares
 * context, view, webView, mActivity and the preferences across all these steps.
 */
package com.dalvetor.yijianzhuanfagongju.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.yijianzhuanfagongju.LiveVideo.NewStreamingBaseActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment.NewPublishActivity;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.TopicDetailActivity;
import com.dalvetor.yijianzhuanfagongju.util.Common;
import com.dalvetor.yijianzhuanfagongju.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields carry one payment's data from the backend reply through pay to the result handler, so
 * each step reads what the previous step stored.
 */
public class AliPay {

    /**
     * The worker threads tag every message with this value, and handler acts only on messages that
     * carry it.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Set from the backend reply in get_alipay_account. pay then URL-encodes it in place and
     * appends it to info.
     */
    private String sign;
    private String info;
    /**
     * Opened once in the constructor and shared by every method. All ali_* keys, ali_pay_type and
     * the Market_* keys are read from these preferences.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private ACache mCache;
    /**
     * Overwritten each time getOutTradeNo runs, so it holds the most recently generated order
     * number.
     */
    private String trade_no;
    private WebView webView;
    private Activity mActivity;
    private Context context;
    /**
     * Hidden as soon as a backend reply or a payment result arrives, whatever the outcome.
     */
    private View view;
    private String api = "https://api.payment-service.example";
    private static String TAG = "AliPay";
    private String PARTNER;
    private String SELLER;
    private String RSA_PRIVATE;
    private String NOTIFY;
    /**
     * The exact string handed to PayTask. pays or pay assigns it before starting the thread that
     * reads it.
     */
    private String payInfo;
    private String extraInfo;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructed
     * AliPay. Toasts, view changes and WebView calls therefore need that thread to be the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Runs first for every outcome (success, pending or failure), so the view
                    // never stays visible after a result.
                    view.setVisibility(View.GONE);
                    mCache = ACache.get(context);
                    // Wraps the raw SDK string so that its status code and result text can be read
                    // separately.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The generic success broadcast goes out before any type-specific step,
                        // for every ali_pay_type.
                        Intent intent0 = new Intent();
                        intent0.setAction("android.Success.alipay");
                        context.sendBroadcast(intent0);
                        // Every branch re-reads ali_pay_type with "" as the default. An unset key
                        // matches no listed value and falls through to the final else, which calls
                        // paySuccess(200).
                        if (sp.getString("ali_pay_type", "").equals("1") || sp.getString("ali_pay_type", "").equals("2")) {
                            Common.exit(context, mActivity);
                            Toast.makeText(context, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
                        } else if (sp.getString("ali_pay_type", "").equals("5")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            if (context instanceof NewPublishActivity) {
                                ((NewPublishActivity) context).hideLoading();
                                // commit writes synchronously, so red_send is already 1 when
                                // receivers of the broadcast below read preferences.
                                editor.putInt("red_send", 1);
                                editor.commit();

                                Intent intent1 = new Intent();
                                intent1.setAction("android.cancle.UI");
                                context.sendBroadcast(intent1);
                            } else {
                                editor.putInt("red_send", 1);
                                editor.commit();
                                Intent intent1 = new Intent();
                                intent1.setAction("android.fc.back");
                                context.sendBroadcast(intent1);
                            }
                        } else if (sp.getString("ali_pay_type", "").equals("6")) {

                            // If the paying screen is itself a NewPublishActivity, that screen is
                            // finished. Otherwise mActivity is finished, and the broadcast also
                            // carries the stored entry_id as entryIdShow.
                            if (context instanceof NewPublishActivity) {
                                ((NewPublishActivity) context).hideLoading();
                                ((NewPublishActivity) context).finish();
                                Intent intent1 = new Intent();
                                intent1.setAction("android.fc.update.now");
                                context.sendBroadcast(intent1);
                            } else {
                                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                                mActivity.finish();
                                Intent intent1 = new Intent();
                                intent1.putExtra("entryIdShow", sp.getString("entry_id", ""));
                                intent1.setAction("android.fc.update.now");
                                context.sendBroadcast(intent1);
                            }
                        } else if (sp.getString("ali_pay_type", "").equals("10")) {
                            // Types 10 and 12 clear isFromReWard, while type 18 sets it to true.
                            // All three then broadcast android.live.success.
                            editor.putBoolean("isFromReWard", false);
                            editor.commit();
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent();
                            intent1.setAction("android.live.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("12")) {
                            editor.putBoolean("isFromReWard", false);
                            editor.commit();
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent();
                            intent1.setAction("android.live.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("18")) {
                            editor.putBoolean("isFromReWard", true);
                            editor.commit();
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent();
                            intent1.setAction("android.live.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("19")) {
                            ToastUtil.showToast(context, "支付成功");
                            Intent intent1 = new Intent();
                            intent1.setAction("android.alipay.topic.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("20")) {
                            ToastUtil.showToast(context, "支付成功");
                            Intent intent1 = new Intent();
                            intent1.setAction("android.alipay.topic.hongbao.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("17")) {
                            ToastUtil.showToast(context, "支付成功");
                            // Builds the page address from three stored values. For example,
                            // Market_success "s", Market_order "o" and userId "u" give
                            // "s?orderNo=o&exCustId=u". Missing values leave empty parts such as
                            // "?orderNo=&exCustId=".
                            webView.loadUrl(sp.getString("Market_success", "") + "?orderNo=" + sp.getString("Market_order", "") + "&exCustId=" + sp.getString("userId", ""));
                        } else if (sp.getString("ali_pay_type", "").equals("21")) {
                            Intent intent1 = new Intent();
                            // Type 21 only broadcasts and shows no toast.
                            intent1.setAction("android.alipay.super.add.fans.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("23")) {
                            ToastUtil.showToast(context, "支付成功");
                            Intent intent1 = new Intent();
                            intent1.setAction("android.yunjob.red.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("26")) {
                            ToastUtil.showToast(context, "支付成功");
                            Intent intent1 = new Intent();
                            intent1.setAction("android.tutor.details.pay.success");
                            context.sendBroadcast(intent1);
                        } else if (sp.getString("ali_pay_type", "").equals("27")) {
                            ToastUtil.showToast(context, "支付成功");
                            // Type 27 asks the page's JavaScript to continue with
                            // jumpToCustomVideo instead of reporting a status code.
                            webView.loadUrl("javascript:jumpToCustomVideo('true')");
                        } else {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                            // This fallback covers every unlisted type, including an empty one. It
                            // dereferences webView, as do types 17 and 27, so those callers must
                            // pass a WebView.
                            webView.loadUrl("javascript:paySuccess(200)");
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending status only shows this toast. No broadcast is sent and no
                            // preference changes.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Intent intent0 = new Intent();
                            // For every failing status, the generic failure broadcast is sent
                            // before the per-type handling.
                            intent0.setAction("android.Fail.alipay");
                            context.sendBroadcast(intent0);

                            // For these types the loading state is cleared through the concrete
                            // class of context. HomePageActivity uses a static hideLoading, while
                            // NewStreamingBaseActivity is notified by broadcast instead.
                            if (sp.getString("ali_pay_type", "").equals("5") || sp.getString("ali_pay_type", "").equals("6") || sp.getString("ali_pay_type", "").equals("10")
                                    || sp.getString("ali_pay_type", "").equals("12") || sp.getString("ali_pay_type", "").equals("18") || sp.getString("ali_pay_type", "").equals("19")) {
                                if (context instanceof TextActivity) {
                                    TextActivity activity = (TextActivity) context;
                                    activity.hideLoading();
                                } else if (context instanceof HomePageActivity) {
                                    HomePageActivity.hideLoading();
                                } else if (context instanceof TopicDetailActivity) {
                                    TopicDetailActivity activity = (TopicDetailActivity) context;
                                    activity.hideLoading();
                                } else if (context instanceof NewPublishActivity) {
                                    NewPublishActivity activity = (NewPublishActivity) context;
                                    activity.hideLoading();

                                } else if (context instanceof NewStreamingBaseActivity) {
                                    Intent intent1 = new Intent();
                                    intent1.setAction("android.live.success");
                                    context.sendBroadcast(intent1);
                                }
                            } else if (sp.getString("ali_pay_type", "").equals("20")) {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.alipay.topic.hongbao.fail");
                                context.sendBroadcast(intent1);
                            } else if (sp.getString("ali_pay_type", "").equals("17")) {
                                // Same address scheme as the success case, but with the
                                // Market_error prefix.
                                webView.loadUrl(sp.getString("Market_error", "") + "?orderNo=" + sp.getString("Market_order", "") + "&exCustId=" + sp.getString("userId", ""));
                            } else if (sp.getString("ali_pay_type", "").equals("23")) {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.yunjob.red.fail");
                                context.sendBroadcast(intent1);
                            } else if (sp.getString("ali_pay_type", "").equals("26")) {
                                Intent intent1 = new Intent();
                                intent1.setAction("android.tutor.details.pay.fail");
                                context.sendBroadcast(intent1);
                            } else if (!sp.getString("ali_pay_type", "").equals("27")) {
                                webView.loadUrl("javascript:paySuccess(300)");
                            }

                            // Shown for every failing status, after the per-type step.
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * context supplies preferences, broadcasts and toasts. mActivity goes to PayTask and may be
     * finished for type 6. webView is used only by types 17 and 27 and by unlisted types.
     */
    public AliPay(Context context, View view, Activity mActivity, WebView webView) {
        this.context = context;
        this.view = view;
        this.mActivity = mActivity;
        this.webView = webView;
        // The editor is created once here and reused by every commit in the handler.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
    }


    /**
     * Skips the backend round trip and pays with the stored ali_attach string exactly as it is.
     */
    public void callPay() {
        pays(view);
    }

    //获取加签的数据
    public void get_alipay_account(final String type) {
        // Posts the order to the backend and waits for a sign/order pair. Payment starts only when
        // the reply has status 200 and is not muted.
        String url = api + "/api/payment/info/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("type", 1);
        params.put("sell", type);
        params.put("mypara", sp.getString("ali_pay_info", ""));
        // Each getOrderInfo call generates a new out_trade_no and overwrites trade_no.
        params.put("order", getOrderInfo());
        params.put("extra", sp.getString("ali_attach", ""));    //后台所需添加的数据
        Log.e("order_c", "" + getOrderInfo());
        Log.e("order_h", params.toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The view is hidden before parsing, so it is hidden even when the reply is
                // malformed.
                view.setVisibility(View.GONE);
                String string = new String(bytes);
                System.out.println("zhifubao:" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Thanks to short-circuiting, is_mute is read only for sell type "21". A
                        // reply that lacks a required key throws JSONException, which is caught
                        // and printed, and then no payment starts.
                        if (type.equals("21") && jsonObject.getInt("is_mute") == 1) {
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Stored in fields because pay reads them without parameters. A status
                            // other than 200 leaves them unchanged and starts nothing.
                            sign = jsonObject.getString("sign");
                            info = jsonObject.getString("order");
                            System.out.println("fdfdf:" + info);
                            pay(view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure the user sees a toast and no payment thread is started.
                throwable.printStackTrace();
                view.setVisibility(View.GONE);
                Toast.makeText(context, "请检查网络。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pays(View v) {
        // Copied into the field before the thread starts, so the worker reads this value.
        payInfo = sp.getString("ali_attach", "");

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(mActivity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The raw SDK result travels as msg.obj, tagged with SDK_PAY_FLAG so the handler
                // picks the payment case.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                Log.i("Result-----", "" + msg.obj);
                // Hands the result back to the handler's thread. Everything after this point runs
                // off the worker thread.
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(View v) {
        try {
            // UTF-8 is always available on Java platforms, so in practice sign is always encoded.
            // If encoding failed, sign would keep its received value.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //完整的符合支付宝参数规范的订单信息，获取到服务器后合在一起
        payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
        // Produces info + &sign="..."& + sign_type="RSA". For example, info a="1" and sign xy give
        // a="1"&sign="xy"&sign_type="RSA".
        Log.e("pay_info_c", "" + payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payInfo was assigned before payThread.start(), so this thread sees the value
                // built above.
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                Log.i("Result-----", "" + msg.obj);
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo() {
        // Joins key="value" pairs with &. Stored preference values are inserted without escaping,
        // and missing ones become empty quotes such as subject="".
        String orderInfo = "";

        // 商户网站唯一订单号
        orderInfo += "out_trade_no=\"" + getOutTradeNo() + "\"";
        // 商品名称
        orderInfo += "&subject=\"" + sp.getString("ali_subject", "") + "\"";
        // 商品详情
        orderInfo += "&body=\"" + sp.getString("ali_body", "") + "\"";
        // 商品金额
        orderInfo += "&total_fee=\"" + sp.getString("ali_price", "") + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        // 默认30分钟，一旦超时，该笔交易就会自动被关闭。
        // 取值范围：1m～15d。
        // m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
        // 该参数数值不接受小数点，如1.5h，可转换为90m。
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Besides returning the string, a call here updates trade_no through getOutTradeNo.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // Signs content with the key stored under RSA_PRIVATE in preferences, using SignUtils.
        return SignUtils.sign(content, sp.getString("RSA_PRIVATE", ""));
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Fixed fragment that pay appends after the sign field.
        return "sign_type=\"RSA\"";
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
     */
    private String getOutTradeNo() {
        // Produces a 10-character prefix of month, day, hour, minute and second, formatted in the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        // nextInt can be negative, so the appended part may start with '-'.
        key = key + r.nextInt();
        // Keeps 10 timestamp characters plus the first 5 of the random part. For example, the
        // prefix followed by "1234567890" keeps the prefix plus "12345".
        key = key.substring(0, 15);
        // Saved so that alipay_sell can report the same number.
        trade_no = key;
        return key;
    }

    //将支付宝状态码返回给后台
    private void alipay_sell(String code, String memo) {
        // Reports a payment status code and message, together with trade_no and the stored price,
        // subject and body, to the record endpoint.
        String url = api + "/api/record/payment/";
        RequestParams params = new RequestParams();
        // This local variable shadows the field but reads the same default preferences.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        AsyncHttpClient client = new AsyncHttpClient();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("uid", sp.getString("userId", ""));
        params.put("money", sp.getString("ali_price", ""));
        params.put("subject", sp.getString("ali_subject", ""));
        params.put("body", sp.getString("ali_body", ""));
        params.put("sell_type", 2);
        params.put("time", 365);
        params.put("type", 1);
        params.put("trade_no", trade_no);
        params.put("code", code);
        params.put("message", memo);
        // The reply is parsed only for its status, and failures are printed. No UI or state in
        // this class changes because of this request.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode------------------" + i);
                String str = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int status = jsonObject.getInt("status");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

}
