/*
 * Shows the red-packet form and checks the amount and count typed. It then saves the payment
 * details to default shared preferences under ali_* keys and shows the loading view. Last, it
 * starts the Alipay account request with pay type "5". The Activity passed in supplies the dialog
 * window, the toasts, the preferences and the payment call.
 */
package com.dalvetor.yijianzhuanfagongju.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.alipaySDK.AliPay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "send a red packet" dialog that the post buttons show to a user who has not sent one yet.
 * It is built on the Activity (the Context some callers pass is the application's). The amount and
 * count are paid with Alipay as pay type "5"; a paid red packet sets pref red_send and is
 * announced with "android.fc.back", which closes this dialog.
 */
public class GiftMoneyDialog extends Dialog {

    private final Activity activity;

    public GiftMoneyDialog(Context context, Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_money);
        findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.gift_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        String amount = ((EditText) findViewById(R.id.gift_amount)).getText().toString().trim();
        String count = ((EditText) findViewById(R.id.gift_count)).getText().toString().trim();
        // The amount must be digits with at most two decimals and above zero, so "12.5" passes
        // while "0", ".5" and "1.234" fail; the count must be digits and at least 1. Short-circuit
        // evaluation runs each parse only after its pattern has matched.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0
                || !count.matches("\\d+") || Integer.parseInt(count) < 1) {
            Toast.makeText(activity, "请输入红包金额和个数", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        JSONObject attach = new JSONObject();
        try {
            // userId and entry_id fall back to empty strings when the preferences lack them; count
            // is stored as the typed text, not as a number.
            attach.put("uid", sp.getString("userId", "")).put("entry_id", sp.getString("entry_id", "")).put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit() writes synchronously, so these values are saved before get_alipay_account is
        // called below.
        sp.edit().putString("ali_subject", "发红包").putString("ali_body", count + "个红包")
                .putString("ali_price", amount).putString("ali_pay_type", "5")
                .putString("ali_attach", attach.toString()).commit();
        View loading = findViewById(R.id.gift_loading);
        loading.setVisibility(View.VISIBLE);
        new AliPay(activity, loading, activity, null).get_alipay_account("5");
    }
}
