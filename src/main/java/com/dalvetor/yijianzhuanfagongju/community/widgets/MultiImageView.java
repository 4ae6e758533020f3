/*
 * Rebuilds its children on every setList call as a vertical stack of horizontal rows, each holding
 * up to PER_LINE square ImageViews whose side comes from the available width. Each URL is loaded
 * through showImage.show. Each picture's click listener captures its own index and passes it to
 * whatever listener is set when the tap happens, if any. The width is MAX_WIDTH when positive,
 * else the display width; an empty list leaves no children, and a null list throws on size().
 */
package com.dalvetor.yijianzhuanfagongju.community.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvetor.yijianzhuanfagongju.util.showImage;

import java.util.List;

/**
 * The pictures of a post, three to a line in a block MAX_WIDTH pixels wide (one picture alone is
 * shown larger); a tap reports the picture's index.
 */
public class MultiImageView extends LinearLayout {

    /**
     * Shared by every instance, and 0 means use the display width; set it before setList, since
     * the size is only worked out there.
     */
    public static int MAX_WIDTH = 0;
    static final int PER_LINE = 3;
    static final int GAP = 6;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<String> urls) {
        removeAllViews();
        int width = MAX_WIDTH > 0 ? MAX_WIDTH : getResources().getDisplayMetrics().widthPixels;
        // Example at width 1080: one URL gives a side of 1080 * 2 / 3 = 720, any other count gives
        // (1080 - 12) / 3 = 356.
        int size = urls.size() == 1 ? width * 2 / 3 : (width - GAP * (PER_LINE - 1)) / PER_LINE;
        LinearLayout line = null;
        for (int i = 0; i < urls.size(); i++) {
            // Indices 0, 3, 6 and so on open a new row, so line is already set when the first
            // ImageView is added to it.
            if (i % PER_LINE == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(HORIZONTAL);
                line.setPadding(0, 0, 0, GAP);
                addView(line);
            }
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = GAP;
            iv.setLayoutParams(lp);
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            showImage.show(urls.get(i), iv, false, true, 0);
            line.addView(iv);
        }
    }
}
