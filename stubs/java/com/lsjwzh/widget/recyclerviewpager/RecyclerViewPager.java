/*
 * Stand-in for lsjwzh's RecyclerViewPager (not served by a public registry): a RecyclerView that
 * settles on one page at a time (PagerSnapHelper) and tells which page is shown.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** The page that is shown (the last one scrolled to when no page is laid out yet). */
    public int getCurrentPosition() {
        LayoutManager lm = getLayoutManager();
        View snap = lm == null ? null : snapHelper.findSnapView(lm);
        if (snap != null) {
            currentPosition = getChildAdapterPosition(snap);
        }
        return currentPosition;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        currentPosition = position;
        super.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        super.scrollToPosition(position);
    }
}
