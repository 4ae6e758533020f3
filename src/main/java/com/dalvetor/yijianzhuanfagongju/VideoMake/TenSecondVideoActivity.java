/*
 * Shows only a TextView with the activity's title; nothing from the starting intent is read.
 */
package com.dalvetor.yijianzhuanfagongju.VideoMake;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The ten-second video maker the community and the web bridge open (its own screen is not part of this program).
 */
public class TenSecondVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // A single view passed to setContentView fills the window.
        title.setText(getTitle());
        setContentView(title);
    }
}
