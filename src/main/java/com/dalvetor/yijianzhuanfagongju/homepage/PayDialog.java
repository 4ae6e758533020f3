/*
 * An AlertDialog whose message and single positive button text come from string resources; the
 * button has no listener, so a tap just dismisses the dialog.
 */
package com.dalvetor.yijianzhuanfagongju.homepage;

import android.app.AlertDialog;
import android.content.Context;

import com.dalvetor.yijianzhuanfagongju.R;

/**
 * The page's prompt that a feature is for paying (genuine) users.
 */
public class PayDialog extends AlertDialog {

    public PayDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.pay_dialog_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.pay_dialog_ok), (OnClickListener) null);
    }
}
