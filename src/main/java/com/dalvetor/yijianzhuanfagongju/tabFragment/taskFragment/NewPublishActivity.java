/*
 * An activity that gives the payment flow a hideLoading method to call when a payment ends.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import android.app.Activity;

/**
 * Publishes a paid task; a payment host whose loading mark AliPay hides.
 * Its own screen is not part of this program.
 */
public class NewPublishActivity extends Activity {

    public void hideLoading() {
    }
}
