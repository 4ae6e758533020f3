/*
 * Renders a row's comments as plain TextViews inside the row's container. show hides the section
 * for an empty list; otherwise it fills the first MAX comments and, when there are more, shows a
 * bar whose tap refills the container with all of them. Tapping a comment builds a reply
 * CommentConfig from prefs and the row's bean and passes it to the presenter, which opens the
 * comment box. The two showNum overloads differ only in which bean they pass on.
 */
package com.dalvetor.yijianzhuanfagongju.community.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;

import java.util.List;

/**
 * Writes a row's comments under it ("name: text", or "name 回复 other: text"). Up to MAX are shown;
 * "more" shows the rest. Tapping a comment answers it through the comment box.
 */
public class ShowComments {

    /**
     * With 8 comments, 5 are shown and the bar reads 查看全部8条评论.
     */
    static final int MAX = 5;
    private final Context context;

    public ShowComments(CircleContract.View view, Context context) {
        this.context = context;
    }

    public void showNum(List<ReMark> comments, LinearLayout ll_comment_praise, LinearLayout show_ll_comments,
                        LinearLayout comment_show, RelativeLayout main_rl, LinearLayout tv_more_content, TextView tv_show,
                        SharedPreferences sp, CommBean bean, CirclePresenter presenter, int position, LinearLayout ll_show, boolean isMain) {
        // A post row passes its bean as commBean and null as taskBean; fill later picks the
        // non-null one as the target of a reply.
        show(comments, show_ll_comments, comment_show, tv_more_content, tv_show, sp, bean, null, presenter);
    }

    public void showNum(List<ReMark> comments, LinearLayout ll_comment_praise, LinearLayout show_ll_comments,
                        LinearLayout comment_show, RelativeLayout main_rl, LinearLayout tv_more_content, TextView tv_show,
                        SharedPreferences sp, MtaskBean bean, CirclePresenter presenter, int position, LinearLayout ll_show, boolean isMain) {
        show(comments, show_ll_comments, comment_show, tv_more_content, tv_show, sp, null, bean, presenter);
    }

    private void show(final List<ReMark> comments, final LinearLayout list, LinearLayout comment_show,
                      final LinearLayout more, TextView tv_show, final SharedPreferences sp, final CommBean commBean,
                      final MtaskBean taskBean, final CirclePresenter presenter) {
        // The container is cleared first because rows are recycled; without this, the previous
        // bean's comments would stay.
        list.removeAllViews();
        // A null list and an empty list both hide the section and the bar.
        if (comments == null || comments.isEmpty()) {
            comment_show.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            return;
        }
        comment_show.setVisibility(View.VISIBLE);
        // Math.min limits the count, so 3 comments give 3 views and no bar.
        fill(list, comments, Math.min(MAX, comments.size()), sp, commBean, taskBean, presenter);
        if (comments.size() > MAX) {
            more.setVisibility(View.VISIBLE);
            tv_show.setText("查看全部" + comments.size() + "条评论");
            // The listener is replaced on every show, so it captures this row's list and bean.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    more.setVisibility(View.GONE);
                    // The container is rebuilt from scratch, so the first MAX comments are not
                    // duplicated.
                    list.removeAllViews();
                    fill(list, comments, comments.size(), sp, commBean, taskBean, presenter);
                }
            });
        } else {
            // This also hides a bar left visible by an earlier bind of the recycled row.
            more.setVisibility(View.GONE);
        }
    }

    private void fill(LinearLayout list, final List<ReMark> comments, int count, final SharedPreferences sp,
                      final CommBean commBean, final MtaskBean taskBean, final CirclePresenter presenter) {
        for (int i = 0; i < count; i++) {
            ReMark r = comments.get(i);
            TextView tv = new TextView(context);
            tv.setTextColor(Color.parseColor("#333333"));
            // An empty be_name gives "name: text"; otherwise the text reads "name 回复 be_name:
            // text".
            tv.setText(TextUtils.isEmpty(r.getBe_name()) ? r.getName() + ": " + r.getContent()
                    : r.getName() + " 回复 " + r.getBe_name() + ": " + r.getContent());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh config is built on each tap and carries the current user's name and
                    // portrait from prefs as the reply's author.
                    CommentConfig config = new CommentConfig();
                    config.c_portrait = sp.getString("portrait", "");
                    config.c_name = sp.getString("userName", "");
                    // This is the same list shown in the row, so the comment the presenter appends
                    // after acceptance joins it.
                    config.c_lists = comments;
                    config.type = "reply";
                    if (taskBean != null) {
                        config.setM_circleItem(taskBean);
                        config.todo = 1;
                    } else {
                        config.setC_circleItem(commBean);
                        config.todo = 0;
                    }
                    presenter.showEditTextBody(config);
                }
            });
            list.addView(tv);
        }
    }
}
