/*
 * Builds a plain-text ACTION_SEND from the launching Intent's extras and opens a chooser titled
 * with the title extra. It finishes at once, so it leaves no screen of its own behind the chooser.
 */
package com.dalvetor.yijianzhuanfagongju.shareAction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares an article (extras "url", "title", "descption", "imageUrl") as text through the system's
 * share targets, then closes.
 */
public class shareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, in.getStringExtra("title"));
        // A missing extra appears as the text "null", because string concatenation turns null into
        // that word.
        send.putExtra(Intent.EXTRA_TEXT, in.getStringExtra("title") + "\n" + in.getStringExtra("descption")
                + "\n" + in.getStringExtra("url"));
        startActivity(Intent.createChooser(send, in.getStringExtra("title")));
        finish();
    }
}
