package com.dalvetor.yijianzhuanfagongju.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvetor.yijianzhuanfagongju.R;

/**
 * Help for sharing what was just saved: shows the picture at the given url and how to share it.
 */
public class NewShareHelpDialog extends Dialog {
    private String url;

    public NewShareHelpDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_share_help);
        Glide.with(getContext()).load(url).into((ImageView) findViewById(R.id.iv_share_help));
        findViewById(R.id.tv_share_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
