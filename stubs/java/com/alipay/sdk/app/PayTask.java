/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app): billing is not rebuilt. No money moves and
 * no Alipay app or page opens; every order is answered as cancelled by the user (resultStatus 6001).
 * Only a test's own call to setPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next orders are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Answers in the SDK's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
