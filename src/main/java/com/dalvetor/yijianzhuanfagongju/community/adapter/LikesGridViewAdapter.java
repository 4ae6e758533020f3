/*
 * Reuses the avatar grid adapter unchanged, except that the edge is 45 dp instead of the default
 * 30.
 */
package com.dalvetor.yijianzhuanfagongju.community.adapter;

import android.content.Context;

import java.util.List;

/**
 * All the avatars of the users who liked a post, in the likes dialog: the row's grid with larger
 * pictures.
 */
public class LikesGridViewAdapter extends AlbumGridViewAdapter {

    public LikesGridViewAdapter(Context context, List<String> urls) {
        super(context, urls, 45);
    }
}
