/*
 * onLayout looks for the ListView child and registers this layout as its scroll listener; onScroll
 * then decides when the end of the list is reached. The loading flag gates the callback: onScroll
 * sets it when the callback fires, and only setToLoading clears it. A caller that never calls
 * setToLoading gets no further load requests.
 */
package com.dalvetor.yijianzhuanfagongju.forwardVideo;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh that also asks for the next page: when its list is scrolled to the last row it
 * calls OnToLoadListener.isToLoad() once, and asks again only after setToLoading() says that page
 * has been handled.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnToLoadListener {
        void isToLoad();
    }

    private OnToLoadListener toLoadListener;
    private ListView listView;
    private boolean loading;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToLoadListener(OnToLoadListener listener) {
        this.toLoadListener = listener;
    }

    /** The page asked for has been handled; the next scroll to the end asks again. */
    public void setToLoading() {
        loading = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats on every layout until a ListView turns up; with several ListView
        // children the loop does not stop early, so each gets this scroll listener and the last
        // one is kept.
        if (listView == null && getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only when the list is longer than the screen, its last row is visible and no pull
        // refresh is running; e.g. 20 rows, first 15 and 5 visible gives 15 + 5 >= 20 and fires,
        // while a list showing all its rows never fires.
        if (!loading && toLoadListener != null && totalItemCount > 0 && visibleItemCount < totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount && !isRefreshing()) {
            loading = true;
            toLoadListener.isToLoad();
        }
    }
}
