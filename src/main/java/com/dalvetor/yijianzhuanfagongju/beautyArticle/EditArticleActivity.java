package com.dalvetor.yijianzhuanfagongju.beautyArticle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The article editor the community's post menu opens (its own screen is not part of this program).
 */
public class EditArticleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
