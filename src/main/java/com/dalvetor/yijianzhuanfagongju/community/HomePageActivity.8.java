package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.bean.TaskLogs;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.utils.Parse;
import com.dalvetor.yijianzhuanfagongju.forwardVideo.RefreshLayout;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View,AlertdiagUtil.OnAlertDiagListener {
    private RefreshLayout swipeRefreshLayout;
    /**
     * Holds CommBean items in display order. Loads append to it in place, and its last element
     * supplies the cursor for the next page.
     */
    private List mlists = new ArrayList();
    private CommAdapter adapter;
    private SharedPreferences sp;
    /**
     * Selects which saved cursor key is sent with a feed load. Empty means no cursor and no uid
     * are sent.
     */
    private String order = "";
    private String Myself_uid;
    private String ifHead;
    private String myOwn;
    private SharedPreferences.Editor editor;
    private String task_msg_id;
    private boolean isFromTask = false;
    private String pubtime;
    /**
     * Static so that the static showLogin and hindLogin can reach it. It must be assigned before
     * either is called.
     */
    private static RelativeLayout rl_loading;
    private int online;
    private PLVideoTextureView mVideoView;
    private int show;
    private boolean isPuse = false;
    private Toast mToast = null;
    private boolean isshow;
    /**
     * Keyed by isshow. Each key stores the mlists reference that was current when it was put.
     */
    HashMap<Boolean, List> hashMap = new HashMap<>();

    @Override
    protected void onPause() {
        isPuse = true;
        // The video is paused only when online is 1. isPuse is set first, whatever online is.
        if (online == 1){
            if (mVideoView !=null){
                // The toast reference is cleared only on this path, where a video view exists.
                mToast = null;
                mVideoView.pause();
            }
        }
        MobclickAgent.onPause(this);
        super.onPause();
        // Once paused, the screen is allowed to sleep again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//清除
    }

    /**
     * Fetches the next page and appends it to mlists. The task branch is used when isFromTask is
     * set; otherwise the feed branch pages by the sort key named in order. Both requests are
     * asynchronous, and the results are applied in the callbacks.
     */
    public void getLoadData() {
        String url;
        RequestParams rp = new RequestParams();
        if (isFromTask) {
            // The task branch always asks for page "1" and uses the "pubP_time" preference as its
            // cursor, not the l_* keys used by the feed branch.
            pubtime = sp.getString("pubP_time","");
            rp.put("msg_id", task_msg_id);
            rp.put("page", "1");
            rp.put("uid", sp.getString("userId", ""));
            rp.put("time", pubtime);
            rp.put("type", "load");
            url = "https://api.feedservice.example/api/task/info/";
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // new String(bytes) decodes with the platform default charset.
                    String data = new String(bytes);
                    Log.i("data_task:", data);

                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray newdata = object.getJSONArray("data");
                        if (newdata.length() != 0) {
                            // The list is replaced by whatever Parse.parse returns, and hashMap
                            // and editor are passed in with it. pubtime is read again afterwards,
                            // once parsing has run.
                            mlists = Parse.parse(data, mlists, hashMap,editor);
                            adapter.notifyDataSetChanged();
                            pubtime = sp.getString("pubP_time","");
                            swipeRefreshLayout.setToLoading();
                        }else {
                            // An empty task page and a failed request both post message 111111 to
                            // handle after 3000 ms. The same delay is used in the feed branch.
                            handle.sendEmptyMessageDelayed(111111,3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    System.out.println("刷新失败");
                    handle.sendEmptyMessageDelayed(111111,3000);
                }
            });
        } else {
            url = "https://api.feedservice.example/api/get/messages/";
            rp.put("entry_id", sp.getString("entry_id", ""));
            // With an empty order the toast is shown, but the request below is still sent,
            // carrying only entry_id.
            if (TextUtils.isEmpty(order)) {
                Toast.makeText(HomePageActivity.this, "请求失败", 0).show();
            } else {
                // Each order reads its own saved cursor key but always sends it as the "time"
                // parameter. pub_time, t_amount and active_time use stored strings, defaulting to
                // "". praise and comment use stored ints turned into strings, so the first load
                // with nothing stored sends "0". An order value not listed here sends only
                // entry_id.
                if (order.equals("pub_time")) {
                    // The uid rule is the same in every order branch. "isHead" wins and sends
                    // Myself_uid. Otherwise a non-empty myOwn is sent. Otherwise no uid is sent at
                    // all.
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                    }
                    Log.i("l_put_time--", sp.getString("l_pub_time","")+",time");
                } else if (order.equals("praise")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("comment")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("t_amount")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                    }
                } else if (order.equals("active_time")) {
                    if ("isHead".equals(ifHead)) {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", Myself_uid);
                    } else if (!TextUtils.isEmpty(myOwn)) {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    } else {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                    }
                }
            }
            System.out.println("AAAC:" + rp.toString());
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Decoded with the platform default charset, as in the task branch.
                    String data = new String(bytes);
                    Log.i("data666:", data);
                    try {
                        JSONObject object = new JSONObject(data);
                        //判断api状态
                        if (object.getInt("status") == 200) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            Log.e("jsonArray", "" + jsonArray.length());
                            if (jsonArray.length() != 0) {
                                // getString, getInt and getJSONArray all throw if a key is
                                // missing. That ends the whole page at that item. Items added
                                // before it stay in mlists, but hashMap.put, notifyDataSetChanged
                                // and setToLoading below are skipped.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    CommBean commBean = new CommBean();
                                    // When isshow is true every item type is kept. When it is
                                    // false, type 4 items are dropped. Both branches fill the same
                                    // fields, but only this branch calls setPosition.
                                    if (isshow){
                                        commBean.setStatus(jsonObject.getInt("status"));
                                        commBean.setActive_time(jsonObject.getString("active_time"));
                                        JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                        List<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                        for (int m = 0; m < jsonArray1.length(); m++) {
                                            RedLogs redLogs = new RedLogs();
                                            JSONObject object1 = jsonArray1.getJSONObject(m);
                                            redLogs.setCurrency(object1.getString("currency"));
                                            redLogs.setPrice(object1.getString("price"));
                                            redLogs.setDesc(object1.getString("desc"));
                                            redLogs.setName(object1.getString("name"));
                                            redLogs.setUid(object1.getInt("uid"));
                                            redLogsList.add(redLogs);
                                        }
                                        commBean.setRedLogsList(redLogsList);
                                        //material里面含有json对象
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setContent(object2.getString("content"));
                                        // Types 1 and 5 carry "image" as a JSON array, which goes
                                        // into image_picture. Every other type carries a single
                                        // string, which goes into image. Reading it the wrong way
                                        // throws JSONException.
                                        if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                            commBean.setImage(object2.getString("image"));
                                        } else {
                                            JSONArray array3 = object2.getJSONArray("image");
                                            List<String> mlisd = new ArrayList<>();
                                            for (int k = 0; k < array3.length(); k++) {
                                                mlisd.add(array3.get(k).toString());
                                            }
                                            commBean.setImage_picture(mlisd);
                                        }
                                        commBean.setMaterial(object2.getString("material"));
                                        commBean.setPicture(object2.getString("picture"));
                                        // An empty desc is stored as "".
                                        if (object2.getString("desc") == null || TextUtils.isEmpty(object2.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else {
                                            commBean.setDesc(object2.getString("desc"));
                                        }
                                        JSONArray array = jsonObject.getJSONArray("praises");
                                        List<String> ImgLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的头像
                                        List<Integer> UidLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的ID编号
                                        for (int n = 0; n < array.length(); n++) {
                                            JSONObject object1 = array.getJSONObject(n);
                                            String ImgLike = object1.getString("portrait");
                                            int UidLike = object1.getInt("uid");
                                            ImgLikes.add(ImgLike);
                                            UidLikes.add(UidLike);
                                        }
                                        commBean.setImgPraise(ImgLikes);//延续上面一个for循环，加入点赞头像
                                        commBean.setUidPraise(UidLikes);//延续上面一个for循环，加入点赞ID
                                        commBean.setName(jsonObject.getString("name"));
                                        commBean.setT_count(jsonObject.getInt("t_count"));
                                        commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                        commBean.setMsg_id(jsonObject.getString("msg_id"));
                                        commBean.setR_amount(jsonObject.getString("r_amount"));
                                        commBean.setCensus(jsonObject.getString("census"));
                                        //实例化评论数组
                                        JSONArray mArray = jsonObject.getJSONArray("comments");
                                        List<ReMark> reMarkArrayList = new ArrayList<>();
                                        for (int k = 0; k < mArray.length(); k++) {
                                            ReMark reviews = new ReMark();
                                            JSONObject mObject = mArray.getJSONObject(k);
                                            reviews.setContent(mObject.getString("content"));
                                            reviews.setPub_time(mObject.getString("pub_time"));
                                            reviews.setBe_name(mObject.getString("be_name"));
                                            reviews.setUid(mObject.getInt("uid"));
                                            reviews.setBe_uid(mObject.getInt("be_uid"));
                                            reviews.setBe_portrait(mObject.getString("be_portrait"));
                                            reviews.setPortrait(mObject.getString("portrait"));
                                            reviews.setComment_id(mObject.getInt("comment_id"));
                                            reviews.setName(mObject.getString("name"));
                                            reMarkArrayList.add(reviews);
                                        }
                                        commBean.setReMarkList(reMarkArrayList);
                                        commBean.setComment_count(jsonObject.getInt("comment_count"));
                                        commBean.setPub_time(jsonObject.getString("pub_time"));
                                        commBean.setVip(jsonObject.getInt("vip"));
                                        // "fuzzy" is a nested object holding two ints, fuzzy and
                                        // enter.
                                        JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                        commBean.setFuzzy(object1.getInt("fuzzy"));
                                        commBean.setEnter(object1.getInt("enter"));
                                        commBean.setR_count(jsonObject.getString("r_count"));
                                        commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                        commBean.setPortrait(jsonObject.getString("portrait"));
                                        commBean.setT_amount(jsonObject.getString("t_amount"));
                                        commBean.setWx(jsonObject.getString("wx"));
                                        commBean.setType(jsonObject.getInt("type"));
                                        commBean.setUid(jsonObject.getInt("uid"));
                                        JSONArray mJsonArray = jsonObject.getJSONArray("task_logs");
                                        List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                                        for (int m = 0; m < mJsonArray.length(); m++) {
                                            TaskLogs taskLogs = new TaskLogs();
                                            JSONObject object6 = mJsonArray.getJSONObject(m);
                                            taskLogs.setCurrency(object6.getString("currency"));
                                            taskLogs.setPrice(object6.getString("price"));
                                            taskLogs.setDesc(object6.getString("desc"));
                                            taskLogs.setName(object6.getString("name"));
                                            taskLogs.setUid(object6.getInt("uid"));
                                            taskLogsList.add(taskLogs);
                                        }
                                        commBean.setTaskLogsList(taskLogsList);
                                        // j is the index within this response, not within mlists.
                                        // For example, the first item of a second page still gets
                                        // position 0.
                                        commBean.setPosition(j);
                                        mlists.add(commBean);
                                    }else {
                                        if (jsonObject.getInt("type") != 4){
                                            commBean.setStatus(jsonObject.getInt("status"));
                                            commBean.setActive_time(jsonObject.getString("active_time"));
                                            JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                            List<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                            for (int m = 0; m < jsonArray1.length(); m++) {
                                                RedLogs redLogs = new RedLogs();
                                                JSONObject object1 = jsonArray1.getJSONObject(m);
                                                redLogs.setCurrency(object1.getString("currency"));
                                                redLogs.setPrice(object1.getString("price"));
                                                redLogs.setDesc(object1.getString("desc"));
                                                redLogs.setName(object1.getString("name"));
                                                redLogs.setUid(object1.getInt("uid"));
                                                redLogsList.add(redLogs);
                                            }
                                            commBean.setRedLogsList(redLogsList);
                                            //material里面含有json对象
                                            JSONObject object2 = jsonObject.getJSONObject("material");
                                            commBean.setContent(object2.getString("content"));
                                            if (jsonObject.getInt("type") != 1 && jsonObject.getInt("type") != 5) {
                                                commBean.setImage(object2.getString("image"));
                                            } else {
                                                JSONArray array3 = object2.getJSONArray("image");
                                                List<String> mlisd = new ArrayList<>();
                                                for (int k = 0; k < array3.length(); k++) {
                                                    mlisd.add(array3.get(k).toString());
                                                }
                                                commBean.setImage_picture(mlisd);
                                            }
                                            commBean.setMaterial(object2.getString("material"));
                                            commBean.setPicture(object2.getString("picture"));
                                            if (object2.getString("desc") == null || TextUtils.isEmpty(object2.getString("desc"))) {
                                                commBean.setDesc("");
                                            } else {
                                                commBean.setDesc(object2.getString("desc"));
                                            }
                                            JSONArray array = jsonObject.getJSONArray("praises");
                                            List<String> ImgLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的头像
                                            List<Integer> UidLikes = new ArrayList<>();//新建列表，保存点赞列表里每一个人的ID编号
                                            for (int n = 0; n < array.length(); n++) {
                                                JSONObject object1 = array.getJSONObject(n);
                                                String ImgLike = object1.getString("portrait");
                                                int UidLike = object1.getInt("uid");
                                                ImgLikes.add(ImgLike);
                                                UidLikes.add(UidLike);
                                            }
                                            commBean.setImgPraise(ImgLikes);//延续上面一个for循环，加入点赞头像
                                            commBean.setUidPraise(UidLikes);//延续上面一个for循环，加入点赞ID
                                            commBean.setName(jsonObject.getString("name"));
                                            commBean.setT_count(jsonObject.getInt("t_count"));
                                            commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                            commBean.setMsg_id(jsonObject.getString("msg_id"));
                                            commBean.setR_amount(jsonObject.getString("r_amount"));
                                            commBean.setCensus(jsonObject.getString("census"));
                                            //实例化评论数组
                                            JSONArray mArray = jsonObject.getJSONArray("comments");
                                            List<ReMark> reMarkArrayList = new ArrayList<>();
                                            for (int k = 0; k < mArray.length(); k++) {
                                                ReMark reviews = new ReMark();
                                                JSONObject mObject = mArray.getJSONObject(k);
                                                reviews.setContent(mObject.getString("content"));
                                                reviews.setPub_time(mObject.getString("pub_time"));
                                                reviews.setBe_name(mObject.getString("be_name"));
                                                reviews.setUid(mObject.getInt("uid"));
                                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                                reviews.setPortrait(mObject.getString("portrait"));
                                                reviews.setComment_id(mObject.getInt("comment_id"));
                                                reviews.setName(mObject.getString("name"));
                                                reMarkArrayList.add(reviews);
                                            }
                                            commBean.setReMarkList(reMarkArrayList);
                                            JSONArray mJsonArray = jsonObject.getJSONArray("task_logs");
                                            List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
                                            for (int m = 0; m < mJsonArray.length(); m++) {
                                                TaskLogs taskLogs = new TaskLogs();
                                                JSONObject object6 = mJsonArray.getJSONObject(m);
                                                taskLogs.setCurrency(object6.getString("currency"));
                                                taskLogs.setPrice(object6.getString("price"));
                                                taskLogs.setDesc(object6.getString("desc"));
                                                taskLogs.setName(object6.getString("name"));
                                                taskLogs.setUid(object6.getInt("uid"));
                                                taskLogsList.add(taskLogs);
                                            }
                                            commBean.setTaskLogsList(taskLogsList);
                                            commBean.setComment_count(jsonObject.getInt("comment_count"));
                                            commBean.setPub_time(jsonObject.getString("pub_time"));
                                            commBean.setVip(jsonObject.getInt("vip"));
                                            JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                            commBean.setFuzzy(object1.getInt("fuzzy"));
                                            commBean.setEnter(object1.getInt("enter"));
                                            commBean.setR_count(jsonObject.getString("r_count"));
                                            commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                            commBean.setPortrait(jsonObject.getString("portrait"));
                                            commBean.setT_amount(jsonObject.getString("t_amount"));
                                            commBean.setWx(jsonObject.getString("wx"));
                                            commBean.setType(jsonObject.getInt("type"));
                                            commBean.setUid(jsonObject.getInt("uid"));
                                            mlists.add(commBean);
                                        }
                                    }
                                }
                                // The entry for the current isshow points at the same list object
                                // as mlists, so later appends show through it without another put.
                                hashMap.put(isshow,mlists);
                                adapter.notifyDataSetChanged();
                                // setToLoading runs only after the adapter has been notified of
                                // the appended items.
                                swipeRefreshLayout.setToLoading();
                            } else {
                                // An empty feed page shows a short toast (length 0 is
                                // Toast.LENGTH_SHORT) and schedules the same delayed 111111
                                // message as a failure.
                                Toast.makeText(HomePageActivity.this, "没有更多内容了", 0).show();
                                handle.sendEmptyMessageDelayed(111111,3000);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Remember the last item's sort keys for the next page request
                    CommBean lCb = (CommBean) mlists.get(mlists.size()-1);
                    editor.putString("l_pub_time",lCb.getPub_time());
                    Log.e("l_l_pub_time",lCb.getPub_time());
                    editor.putInt("l_praise_count",lCb.getPraise_count());
                    editor.putInt("l_comment_count",lCb.getComment_count());
                    editor.putString("l_t_amount",lCb.getT_amount());
                    editor.putString("l_active_time",lCb.getActive_time());
                    // commit writes synchronously, so the stored cursor is in place before the
                    // next getLoadData reads it.
                    editor.commit();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request retries through the same delayed 111111 message as an empty
                    // page. It does not touch the cursor keys.
                    throwable.printStackTrace();
                    handle.sendEmptyMessageDelayed(111111,3000);
                    Log.e("onFailure------", "onFailure");
                }
            });
        }
    }



    /**
     * A Handler made with no arguments binds to the looper of the thread that initializes this
     * class. Only message 1 is handled, which hides the loading overlay; other what values are
     * ignored.
     */
    public static  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Changes the view directly, so it must be called on the UI thread.
     */
    public static void showLogin(){
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Goes through mHandler instead of touching the view, so the overlay is hidden on the
     * handler's thread whichever thread calls this.
     */
    public static void hindLogin(){
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }
}
