/*
 * Its screen is a single TextView holding the activity's title, and no intent extra is read.
 */
package com.dalvetor.yijianzhuanfagongju.MovieRecorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The video recorder the community's post menu opens; its url extra is "no use" (its own screen is not part of this program).
 */
public class NewRecordVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // Without a title set in code, getTitle gives the manifest label.
        title.setText(getTitle());
        setContentView(title);
    }
}
