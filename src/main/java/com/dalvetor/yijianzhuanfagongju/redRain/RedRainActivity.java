/*
 * Builds its whole screen from one TextView, showing the next_show_time text, or "红包雨" when that
 * extra is missing or empty.
 */
package com.dalvetor.yijianzhuanfagongju.redRain;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The red-packet rain game the community's red-rain entry opens; extra next_show_time is when the
 * next rain starts ("" when it is on now) (its own screen is not part of this program).
 */
public class RedRainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String next = getIntent().getStringExtra("next_show_time");
        TextView title = new TextView(this);
        title.setText(next == null || next.isEmpty() ? "红包雨" : next);
        setContentView(title);
    }
}
