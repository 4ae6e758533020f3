/*
 * Sends likes, comments and deletes to the server. Each action builds params from the stored
 * userId and the post's msg_id and goes through the shared post helper. Only a JSON reply with
 * status 200 runs a callback, which changes the in-memory lists and beans and then calls the
 * matching view method. Other statuses toast the server's msg. Network failures toast a fixed
 * message, and unreadable replies are only logged, so nothing changes in those cases.
 */
package com.dalvetor.yijianzhuanfagongju.community.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.CommentConfig;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Likes, comments and deletes of the community feed: sends each to the server and, once it is
 * accepted (status 200), changes the row's bean and tells the view to redraw.
 */
public class CirclePresenter {

    static final String PRAISE_URL = "https://api.service.example/api/praise/add/";
    static final String COMMENT_URL = "https://api.service.example/api/comment/add/";
    static final String DELETE_URL = "https://api.backend.example/api/delete/message/";

    private final CircleContract.View view;
    private final Context context;
    /**
     * These are the default preferences, used by deleteMessage; the like and comment methods read
     * from the prefs passed to them instead.
     */
    private final SharedPreferences sp;

    public CirclePresenter(CircleContract.View view, Context context) {
        this.view = view;
        this.context = context;
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Redraws the list after a bean was changed elsewhere (a red packet grabbed). */
    public void upDateAdapter() {
        view.updateMessage();
    }

    public void showEditTextBody(CommentConfig commentConfig) {
        // This only opens the comment box; sending happens later, when addComment is called with
        // the same config.
        view.updateEditTextBodyVisible(View.VISIBLE, commentConfig);
    }

    /** Likes a post (the server refuses a second like by the same user). */
    public void addFavort(final List<String> portraits, final CommBean bean, SharedPreferences sp, int control, final List<Integer> uids, final RelativeLayout heart) {
        // The CommBean and MtaskBean versions differ only in the bean type. Both store the grown
        // lists in the bean and set the count from the uid list, so 3 uids after the like give
        // praise_count 3.
        praise(bean.getMsg_id(), control, sp, portraits, uids, heart, new Runnable() {
            @Override
            public void run() {
                bean.setImgPraise(portraits);
                bean.setUidPraise(uids);
                bean.setPraise_count(uids.size());
            }
        });
    }

    public void addFavort(final List<String> portraits, final MtaskBean bean, SharedPreferences sp, int control, final List<Integer> uids, final RelativeLayout heart) {
        praise(bean.getMsg_id(), control, sp, portraits, uids, heart, new Runnable() {
            @Override
            public void run() {
                bean.setImgPraise(portraits);
                bean.setUidPraise(uids);
                bean.setPraise_count(uids.size());
            }
        });
    }

    private void praise(String msgId, int control, final SharedPreferences sp, final List<String> portraits, final List<Integer> uids, final RelativeLayout heart, final Runnable apply) {
        // The uid is parsed once before the request, so the callback adds the same user. A missing
        // or non-numeric userId becomes 0.
        final int uid = parseInt(sp.getString("userId", "0"));
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", msgId);
        post(PRAISE_URL, params, new Runnable() {
            @Override
            public void run() {
                // The lists change in place only after the server accepts the like, so a refused
                // like leaves them as they were.
                uids.add(uid);
                portraits.add(sp.getString("portrait", ""));
                // heart may be null; then only the lists, the bean and the view are updated.
                if (heart != null) {
                    heart.setVisibility(View.VISIBLE);
                }
                // apply runs after the lists have grown, so the count it stores already includes
                // the new like.
                apply.run();
                view.updateAddFavort();
            }
        });
    }

    /** Sends the text of the comment box as a comment on config's post or task row. */
    public void addComment(final CommentConfig config, final SharedPreferences sp) {
        final String msgId = config.todo == 1 ? config.m_circleItem.getMsg_id() : config.c_circleItem.getMsg_id();
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", msgId);
        // The content is sent as typed; this method neither trims it nor checks whether it is
        // empty.
        params.put("content", config.content);
        post(COMMENT_URL, params, new Runnable() {
            @Override
            public void run() {
                // The new comment is built locally from the config and the current userId, not
                // read from the server reply.
                ReMark reMark = new ReMark();
                reMark.setUid(parseInt(sp.getString("userId", "0")));
                reMark.setName(config.c_name);
                reMark.setPortrait(config.c_portrait);
                reMark.setContent(config.content);
                // The comment is appended to the config's list when there is one, which is the
                // list the row already shows; otherwise a new list is started. For example, 4
                // existing comments plus this one give comment_count 5.
                List<ReMark> list = config.c_lists != null ? config.c_lists : new ArrayList<ReMark>();
                list.add(reMark);
                if (config.todo == 1) {
                    config.m_circleItem.setReMarkList(list);
                    config.m_circleItem.setComment_count(list.size());
                } else {
                    config.c_circleItem.setReMarkList(list);
                    config.c_circleItem.setComment_count(list.size());
                }
                view.update2AddComment();
            }
        });
    }

    /** Deletes a post ("main") or task row ("task") and takes it out of the list shown. */
    public void deleteMessage(String msgId, List list, Object bean, String tag, HashMap<Boolean, List> hashMap, boolean isshow) {
        RequestParams params = new RequestParams();
        // Unlike the other actions, the delete reads userId from the presenter's own preferences.
        params.put("uid", sp.getString("userId", ""));
        params.put("msg_id", msgId);
        post(DELETE_URL, params, new Runnable() {
            @Override
            public void run() {
                // The bean is removed from the given list using equals, and the view then redraws.
                list.remove(bean);
                view.update2DeleteComment();
            }
        });
    }

    public void deleteMessage(String msgId, List list, CommBean bean, String tag, HashMap<Boolean, List> hashMap, boolean isshow) {
        // The cast to Object sends the call to the general overload; without it, this overload
        // would call itself.
        deleteMessage(msgId, list, (Object) bean, tag, hashMap, isshow);
    }

    public void deleteMessage(String msgId, List list, MtaskBean bean, String tag, HashMap<Boolean, List> hashMap, boolean isshow) {
        deleteMessage(msgId, list, (Object) bean, tag, hashMap, isshow);
    }

    private void post(String url, RequestParams params, final Runnable onAccepted) {
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded with the platform default charset. Acceptance is judged
                    // by the JSON status field, not by the HTTP code.
                    JSONObject object = new JSONObject(new String(bytes));
                    // getInt throws when status is missing or not a number. The catch then only
                    // logs, so no toast appears and no change is made.
                    if (object.getInt("status") == 200) {
                        onAccepted.run();
                    } else {
                        // optString yields an empty string when msg is missing, which gives an
                        // empty toast.
                        Toast.makeText(context, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Every transport or HTTP failure shows the same fixed message and changes
                // nothing.
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns 0 for null, empty or non-numeric text, because Integer.parseInt throws
     * NumberFormatException for all three.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
