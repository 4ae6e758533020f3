/*
 * Feeds a grid with one square image view per url. Each view is built once with a fixed dp edge
 * and center-crop, then reused. Every bind loads that position's url into the view. The edge is 30
 * dp by default, and the protected constructor lets subclasses change it.
 */
package com.dalvetor.yijianzhuanfagongju.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import com.dalvetor.yijianzhuanfagongju.util.showImage;

import java.util.List;

/**
 * Avatars of the users who liked a post, in the row's grid (square pictures loaded from urls).
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> urls;
    private final int sizeDp;

    public AlbumGridViewAdapter(Context context, List<String> urls) {
        // 30 dp is the default edge used for the grid inside a row.
        this(context, urls, 30);
    }

    protected AlbumGridViewAdapter(Context context, List<String> urls, int sizeDp) {
        this.context = context;
        this.urls = urls;
        this.sizeDp = sizeDp;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows nothing instead of failing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates ImageViews.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            // CommUtils.dip2px turns sizeDp into the pixel edge once for each new view.
            int size = CommUtils.dip2px(context, sizeDp);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The url is loaded on every bind, including reused views, so a recycled view shows its
        // new picture.
        showImage.show(urls.get(position), iv, false, true, 0);
        return iv;
    }
}
