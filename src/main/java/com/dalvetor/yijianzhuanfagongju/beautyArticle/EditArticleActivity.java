/*
 * Builds a small form in code: a title field, a link field and a send button. It checks the input
 * and hands the values to TextActivity.save as a type 8 post. The entry comes from default shared
 * preferences.
 */
package com.dalvetor.yijianzhuanfagongju.beautyArticle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;
import com.loopj.android.http.RequestParams;

/**
 * The article editor the community's post menu opens (code "8"): the title and the article's link
 * are saved as a link card (type 8) of the stored entry; the community page is then told to
 * reload ("android.fc.update.now").
 */
public class EditArticleActivity extends Activity {

    private EditText text, link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code, with no layout file, so the three views are stacked
        // vertically in the order added.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        // Giving the EditTexts ids lets Android save and restore their text across recreation,
        // since views without ids keep no state.
        text.setId(R.id.article_text);
        text.setHint("美文标题");
        link = new EditText(this);
        link.setId(R.id.article_link);
        link.setHint("文章链接 http://");
        Button send = new Button(this);
        send.setId(R.id.article_send);
        send.setText("发布");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        page.addView(text);
        page.addView(link);
        page.addView(send);
        setContentView(page);
    }

    private void send() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values are trimmed, so spaces alone count as an empty title, and leading spaces
        // before the link do not fail the check.
        String title = text.getText().toString().trim(), url = link.getText().toString().trim();
        if (title.isEmpty() || !url.startsWith("http")) {
            Toast.makeText(this, "请输入标题和链接", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", 8);
        // The entry id falls back to an empty string when none was ever stored, and it is sent as
        // is.
        params.put("entry_id", sp.getString("entry_id", ""));
        // content and img are sent empty, because the link card carries its data in text and link.
        params.put("content", "");
        params.put("text", title);
        params.put("link", url);
        params.put("img", "");
        // The third argument is passed as null; what save does with it is decided in TextActivity.
        TextActivity.save(this, params, null);
    }
}
