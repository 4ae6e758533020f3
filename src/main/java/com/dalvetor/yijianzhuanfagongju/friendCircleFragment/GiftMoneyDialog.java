package com.dalvetor.yijianzhuanfagongju.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalvetor.yijianzhuanfagongju.R;

/**
 * The "send a red packet" dialog that the post buttons show to a user who has not sent one yet.
 * It is built on the Activity (the Context some callers pass is the application's).
 */
public class GiftMoneyDialog extends Dialog {

    public GiftMoneyDialog(Context context, Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gift_money);
        findViewById(R.id.gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
