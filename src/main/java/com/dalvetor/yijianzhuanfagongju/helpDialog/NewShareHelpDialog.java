/*
 * Shows a help layout whose OK button dismisses it. The picture slot shows url only when it is not
 * an http address, and is hidden otherwise.
 */
package com.dalvetor.yijianzhuanfagongju.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalvetor.yijianzhuanfagongju.R;

/**
 * Help for sharing what the page just saved: how to share it in WeChat, with the picture when the
 * url names a local one (the bridge opens it from its own thread, so nothing is loaded from the
 * network here).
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
        ImageView picture = (ImageView) findViewById(R.id.iv_share_help);
        // A null url hides the picture, as does any url beginning with "http", https included; a
        // path such as "/sdcard/a.jpg" is shown through setImageURI.
        if (url != null && !url.startsWith("http")) {
            picture.setImageURI(Uri.parse(url));
        } else {
            picture.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_share_help_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
