/*
 * Lists the callbacks the community presenter makes on its view after a change: a comment added or
 * deleted, a like added, a general redraw, and showing or hiding the comment box with its config.
 */
package com.dalvetor.yijianzhuanfagongju.community.mvp.contract;

import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;

/**
 * The community feed's view and what the presenter tells it.
 */
public interface CircleContract {

    interface View {
        void update2AddComment();

        void updateAddFavort();

        void update2DeleteComment();

        void updateMessage();

        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);
    }
}
