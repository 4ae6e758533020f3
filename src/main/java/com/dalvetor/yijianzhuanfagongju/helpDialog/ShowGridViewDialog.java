/*
 * Fills a grid with the portraits through LikesGridViewAdapter. A tapped position is mapped back
 * to the uid at the same index, and HomePageActivity opens for that user after the dialog closes.
 * portraits and uids are parallel lists kept by reference, so they must keep the same order and
 * length while the dialog is open.
 */
package com.dalvetor.yijianzhuanfagongju.helpDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.community.adapter.LikesGridViewAdapter;

import java.util.List;

/**
 * Shows everyone who liked a post (avatars in a grid); a tap opens that user's homepage.
 */
public class ShowGridViewDialog extends Dialog {

    private final Context context;
    private final List<String> portraits;
    private final List<Integer> uids;

    public ShowGridViewDialog(Context context, List<String> portraits, List<Integer> uids, SharedPreferences.Editor editor) {
        super(context);
        this.context = context;
        this.portraits = portraits;
        this.uids = uids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_likes_grid);
        GridView grid = (GridView) findViewById(R.id.likes_grid);
        grid.setAdapter(new LikesGridViewAdapter(context, portraits));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the homepage starts keeps the dialog from still being on top
                // when the user comes back.
                dismiss();
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("TYPE", "Myself");
                intent.putExtra("ifHead", "isHead");
                // The uid goes as its decimal text, so 42 becomes "42"; TYPE and ifHead always
                // carry the same fixed values.
                intent.putExtra("Myself_uid", String.valueOf(uids.get(position)));
                context.startActivity(intent);
            }
        });
    }
}
