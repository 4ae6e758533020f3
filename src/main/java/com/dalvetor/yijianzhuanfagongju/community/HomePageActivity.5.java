package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.bean.TaskLogs;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.PersonalStateBean;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.CommUtils;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Homepage screen for one user. It fills the signature, WeChat, latest-dynamic and VIP views from
 * the homepage request, and builds mlists from cached feed or task JSON.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View, AlertdiagUtil.OnAlertDiagListener {

    private String str_entry_id;          //传进来的入口id
    private ImageView iv_copy;
    private TextView tv_autograph;   // 个性签名
    private TextView tv_weixin;             // 微信号
    private LinearLayout ll_dongtai;
    private ImageView iv_dongtai;
    private TextView tv_dongtai;
    private LinearLayout ll_jianjie;
    private LinearLayout ll_weixin;
    private View mLine;
    private ImageView addVip;
    /**
     * This raw list holds CommBean items from readAcheData and MtaskBean items from readTaskAc.
     * Readers have to check each element's type.
     */
    private List mlists = new ArrayList<>();
    private String prefix;
    private String suffix;
    private String replace;
    private String task_msg_id;
    private String census;
    private int show;
    private ACache aCache;
    private String Myself_uid;        // 个人主页id
    private String ifHead;            // 是否进入我的界面
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String myOwn;
    private String content;

    /**
     * 查询页面信息
     */
    private void inithome(final int k) {
        String url = "https://api.app.example/app/person/homepage/";
        RequestParams reques = new RequestParams();
        // k = 1 queries the stored userId, or "0" when none is stored. k = 2 queries Myself_uid.
        // Any other k sends the request with no uid.
        if (k == 1) {
            reques.put("uid", sp.getString("userId", "0"));
        } else if (k == 2) {
            reques.put("uid", Myself_uid);
        }
        // The loopj handler delivers callbacks on the looper of the thread that created it. Views
        // are updated in onSuccess, so inithome must be called from the main thread.
        HttpUtil.get(url, reques, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // This decodes with the platform default charset.
                String Html = new String(bytes);
                System.out.println("sdfvds:" + Html);
                try {
                    JSONObject object = new JSONObject(Html);
                    int status = object.getInt("status");
                    // Views change only for status 200. Other statuses, a failed request and a
                    // JSONException all leave the screen as it was.
                    if (status == 200) {
                        final PersonalStateBean personalState = new Gson().fromJson(Html, PersonalStateBean.class);
                        tv_autograph.setText(personalState.info.signature);
                        tv_weixin.setText(personalState.info.wx_account);
                        // Visibility is adjusted only when the stored userId differs from
                        // Myself_uid, that is, on someone else's page. On your own page the intro,
                        // WeChat and divider rows keep whatever visibility they already have, even
                        // when empty.
                        if (!sp.getString("userId", "").equals(Myself_uid)){
                            if (TextUtils.isEmpty(personalState.info.signature)){
                                ll_jianjie.setVisibility(View.GONE);
                            }else {
                                ll_jianjie.setVisibility(View.VISIBLE);
                            }
                            if (TextUtils.isEmpty(personalState.info.wx_account)){
                                ll_weixin.setVisibility(View.GONE);
                                iv_copy.setVisibility(View.GONE);
                            }else {
                                ll_weixin.setVisibility(View.VISIBLE);
                                iv_copy.setVisibility(View.VISIBLE);
                            }
                            // The divider is hidden only when both signature and wx_account are
                            // empty.
                            if (TextUtils.isEmpty(personalState.info.signature)&&TextUtils.isEmpty(personalState.info.wx_account)){
                                mLine.setVisibility(View.GONE);
                            }else {
                                mLine.setVisibility(View.VISIBLE);
                            }
                        }
                        // The dynamic row is hidden when either head or desc is empty. Otherwise
                        // name, desc and content are joined with no separator. For example, "Ann"
                        // + " liked" + " your post" becomes "Ann liked your post".
                        if (TextUtils.isEmpty(personalState.dynamic.head) || TextUtils.isEmpty(personalState.dynamic.desc)) {
                            ll_dongtai.setVisibility(View.GONE);
                        } else {
                            tv_dongtai.setText(personalState.dynamic.name + personalState.dynamic.desc + personalState.dynamic.content);
                            showImage.show(personalState.dynamic.head, iv_dongtai, true, false, 0);
                            ll_dongtai.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click sends the stored userId, not the uid of the page
                                    // being shown.
                                    RequestParams params = new RequestParams();
                                    params.put("uid", sp.getString("userId", "0"));
                                    HttpUtil.get("https://api.app.example/api/del/community/dynamic_msg/", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                                            String jso = new String(bytes);
                                            System.out.println("dfds:" + jso);
                                            // The refresh always uses k = 1, the stored userId,
                                            // not Myself_uid. After tapping the dynamic row on
                                            // another person's page, the reload queries the
                                            // viewer's own homepage.
                                            inithome(1);
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                                        }
                                    });
                                    // The link is opened right away, without waiting for the
                                    // delete request. The request's callback, and with it the
                                    // reload, arrives later while the new screen may already be in
                                    // front.
                                    CommUtils.StartActivityForKSY(HomePageActivity.this, personalState.dynamic.link);
                                }
                            });
                        }
                        // A vip value of 0 hides the badge, and any other value shows it.
                        if (personalState.info.vip == 0) {
                            addVip.setVisibility(View.GONE);
                        } else {
                            addVip.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * 读取缓存的动态数据（个人主页、仅看自己或入口）
     */
    private void readAcheData() {

        JSONObject asJSONObject = null;
        try {
            // The cache key is chosen in this order: a non-empty ifHead gives Myself_uid + "main",
            // otherwise a non-empty myOwn gives myOwn + "myOwn", otherwise str_entry_id + "8". For
            // example, Myself_uid "42" reads "42main". These keys must match the ones used when
            // the cache was written.
            if (TextUtils.isEmpty(ifHead)) {
                if (TextUtils.isEmpty(myOwn)) {
                    asJSONObject = aCache.getAsJSONObject(str_entry_id + "8");
                } else {
                    asJSONObject = aCache.getAsJSONObject(myOwn + "myOwn");
                }
            } else {
                asJSONObject = aCache.getAsJSONObject(Myself_uid + "main");
            }
            // red_count is saved before status is checked, so it is stored even when status is not
            // 200. commit() writes synchronously on this thread.
            int count = asJSONObject.getInt("count");
            editor.putInt("red_count", count);
            editor.commit();
            int mStatus = asJSONObject.getInt("status");
            if (mStatus == 200) {
                JSONObject object1 = asJSONObject.getJSONObject("image");
                prefix = object1.getString("prefix");
                suffix = object1.getString("suffix");
                replace = object1.getString("replace");
                JSONArray arr = asJSONObject.getJSONArray("data");
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.getJSONObject(j);
                    CommBean communitys = new CommBean();
                    communitys.setStatus(obj.getInt("status"));
                    communitys.setActive_time(obj.getString("active_time"));
                    JSONArray jsonArray = obj.getJSONArray("red_logs");
                    List<RedLogs> mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RedLogs mRedLogs = new RedLogs();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mRedLogs.setCurrency(jsonObject.getString("currency"));
                        mRedLogs.setPrice(jsonObject.getString("price"));
                        mRedLogs.setDesc(jsonObject.getString("desc"));
                        mRedLogs.setName(jsonObject.getString("name"));
                        mRedLogs.setUid(jsonObject.getInt("uid"));
                        mList.add(mRedLogs);
                    }
                    communitys.setRedLogsList(mList);
                    JSONObject object = obj.getJSONObject("material");
                    communitys.setContent(object.getString("content"));
                    // Types 1 and 5 store "image" as an array of URLs. Every other type stores a
                    // single string. Reading it the wrong way throws JSONException and stops the
                    // whole loop.
                    if (obj.getInt("type") == 1 || obj.getInt("type") == 5) {
                        JSONArray array = object.getJSONArray("image");
                        List<String> mlisd = new ArrayList<>();
                        for (int k = 0; k < array.length(); k++) {
                            // Appending "" turns each element into its string form, so a
                            // non-string element also ends up as text.
                            mlisd.add(array.get(k) + "");
                        }
                        communitys.setImage_picture(mlisd);
                    } else {
                        communitys.setImage(object.getString("image"));
                    }
                    communitys.setMaterial(object.getString("material"));
                    communitys.setPicture(object.getString("picture"));
                    // An empty desc is stored as "". A missing "desc" key throws in getString
                    // before this check runs.
                    if (TextUtils.isEmpty(object.getString("desc"))) {
                        communitys.setDesc("");
                    } else {
                        communitys.setDesc(object.getString("desc"));
                    }
                    // portrait and uid go into two parallel lists, and the same index refers to
                    // the same praise entry.
                    JSONArray array2 = obj.getJSONArray("praises");
                    List<String> imgLikes = new ArrayList<>();
                    List<Integer> uidLikes = new ArrayList<>();
                    for (int k = 0; k < array2.length(); k++) {
                        JSONObject objs = array2.getJSONObject(k);
                        imgLikes.add(objs.getString("portrait"));
                        uidLikes.add(objs.getInt("uid"));
                    }
                    communitys.setImgPraise(imgLikes);
                    communitys.setUidPraise(uidLikes);
                    communitys.setName(obj.getString("name"));
                    communitys.setT_count(obj.getInt("t_count"));
                    communitys.setTrample_count(obj.getInt("trample_count"));
                    communitys.setMsg_id(obj.getString("msg_id"));
                    communitys.setR_amount(obj.getString("r_amount"));
                    communitys.setCensus(obj.getString("census"));
                    JSONArray mArray = obj.getJSONArray("comments");
                    List<ReMark> reMarkArrayList = new ArrayList<>();
                    for (int k = 0; k < mArray.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject objs = mArray.getJSONObject(k);
                        reviews.setContent(objs.getString("content"));
                        reviews.setPub_time(objs.getString("pub_time"));
                        reviews.setBe_name(objs.getString("be_name"));
                        reviews.setUid(objs.getInt("uid"));
                        reviews.setBe_uid(objs.getInt("be_uid"));
                        reviews.setBe_portrait(objs.getString("be_portrait"));
                        reviews.setPortrait(objs.getString("portrait"));
                        reviews.setComment_id(objs.getInt("comment_id"));
                        reviews.setName(objs.getString("name"));
                        reMarkArrayList.add(reviews);
                    }
                    communitys.setReMarkList(reMarkArrayList);
                    communitys.setComment_count(obj.getInt("comment_count"));
                    communitys.setPub_time(obj.getString("pub_time"));
                    communitys.setVip(obj.getInt("vip"));
                    JSONObject fuzzyobject = obj.getJSONObject("fuzzy");
                    communitys.setFuzzy(fuzzyobject.getInt("fuzzy"));
                    communitys.setEnter(fuzzyobject.getInt("enter"));
                    communitys.setR_count(obj.getString("r_count"));
                    communitys.setPraise_count(obj.getInt("praise_count"));
                    communitys.setPortrait(obj.getString("portrait"));
                    communitys.setWx(obj.getString("wx"));
                    communitys.setT_amount(obj.getString("t_amount"));
                    communitys.setType(obj.getInt("type"));
                    communitys.setUid(obj.getInt("uid"));
                    JSONArray jArray = obj.getJSONArray("task_logs");
                    List<TaskLogs> jList = new ArrayList<>();
                    for (int i = 0; i < jArray.length(); i++) {
                        TaskLogs mLogs = new TaskLogs();
                        JSONObject jObject = jArray.getJSONObject(i);
                        mLogs.setCurrency(jObject.getString("currency"));
                        mLogs.setPrice(jObject.getString("price"));
                        mLogs.setDesc(jObject.getString("desc"));
                        mLogs.setName(jObject.getString("name"));
                        mLogs.setUid(jObject.getInt("uid"));
                        jList.add(mLogs);
                    }
                    communitys.setTaskLogsList(jList);
                    communitys.setPosition(j);
                    // This method appends and never clears mlists. Calling it again adds the same
                    // items a second time. position holds the index j within "data", which equals
                    // the index in mlists only when mlists started empty.
                    mlists.add(communitys);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读任务Ache
     */
    private void readTaskAc() {
        JSONObject asJSONObject = null;
        try {
            // The cache key is task_msg_id + "task". For example, id "7" reads "7task".
            asJSONObject = aCache.getAsJSONObject(task_msg_id + "task");
            int mStatus = asJSONObject.getInt("status");
            if (mStatus == 200) {
                // prefix, suffix and replace are shared with readAcheData. Whichever read ran last
                // decides their values.
                JSONObject object1 = asJSONObject.getJSONObject("image");
                prefix = object1.getString("prefix");
                suffix = object1.getString("suffix");
                replace = object1.getString("replace");
                MtaskBean mtaskBean = new MtaskBean();
                mtaskBean.setAdmin(asJSONObject.getInt("admin"));
                JSONObject object = asJSONObject.getJSONObject("task_info");
                mtaskBean.setT_status(object.getInt("status"));
                mtaskBean.setT_name(object.getString("name"));
                mtaskBean.setT_pub_time(object.getString("pub_time"));
                JSONObject fuzzyobject = object.getJSONObject("fuzzy");
                // census is kept in a field rather than in the bean, and it reflects the most
                // recent task read.
                census = object.getString("census");
                mtaskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                mtaskBean.setT_enter(fuzzyobject.getInt("enter"));
                mtaskBean.setT_amount(object.getString("r_amount"));
                mtaskBean.setT_r_count(object.getInt("r_count"));
                mtaskBean.setT_type(object.getInt("type"));
                mtaskBean.setT_portrait(object.getString("portrait"));
                mtaskBean.setT_Wx(object.getString("wx"));
                mtaskBean.setMsg_id(object.getString("msg_id"));
                mtaskBean.setUid(object.getInt("uid"));
                mtaskBean.setVip(object.getInt("vip"));
                JSONObject tobject = object.getJSONObject("material");
                JSONArray arr = object.getJSONArray("praises");
                List<String> imgLikes = new ArrayList<>();
                List<Integer> uidLikes = new ArrayList<>();
                for (int k = 0; k < arr.length(); k++) {
                    JSONObject objs = arr.getJSONObject(k);
                    imgLikes.add(objs.getString("portrait"));
                    uidLikes.add(objs.getInt("uid"));
                }
                mtaskBean.setImgPraise(imgLikes);
                mtaskBean.setUidPraise(uidLikes);
                mtaskBean.setT_content(tobject.getString("content"));
                mtaskBean.setT_picture(tobject.getString("picture"));
                JSONArray mArray = object.getJSONArray("comments");
                List<ReMark> reMarkArrayList = new ArrayList<>();
                for (int k = 0; k < mArray.length(); k++) {
                    ReMark reviews = new ReMark();
                    JSONObject objs = mArray.getJSONObject(k);
                    reviews.setContent(objs.getString("content"));
                    reviews.setPub_time(objs.getString("pub_time"));
                    reviews.setBe_name(objs.getString("be_name"));
                    reviews.setUid(objs.getInt("uid"));
                    reviews.setBe_uid(objs.getInt("be_uid"));
                    reviews.setBe_portrait(objs.getString("be_portrait"));
                    reviews.setPortrait(objs.getString("portrait"));
                    reviews.setComment_id(objs.getInt("comment_id"));
                    reviews.setName(objs.getString("name"));
                    reMarkArrayList.add(reviews);
                }
                mtaskBean.setReMarkList(reMarkArrayList);
                JSONArray array = tobject.getJSONArray("image");
                List<String> mlisd = new ArrayList<>();
                for (int k = 0; k < array.length(); k++) {
                    mlisd.add(array.get(k) + "");
                    System.out.println("sasa:" + array.get(k));
                }
                mtaskBean.setT_images(mlisd);
                // The task header bean is added before the "data" entries. When mlists starts
                // empty it sits at index 0, with one MtaskBean per "data" element after it. If a
                // later entry fails to parse, the header is still in the list.
                mlists.add(mtaskBean);
                JSONArray arr1 = asJSONObject.getJSONArray("data");
                for (int j = 0; j < arr1.length(); j++) {
                    MtaskBean mTaskBeans = new MtaskBean();
                    // task and admin come from the top level of the cached response and are copied
                    // into every entry bean.
                    mTaskBeans.setTask(asJSONObject.getInt("task"));
                    mTaskBeans.setAdmin(asJSONObject.getInt("admin"));
                    JSONObject obj1 = arr1.getJSONObject(j);
                    mTaskBeans.setName(obj1.getString("name"));
                    mTaskBeans.setStatus(obj1.getInt("status"));
                    JSONArray tJsonArray1 = obj1.getJSONArray("red_logs");
                    List<RedLogs> tRedLogsList = new ArrayList<>();
                    for (int ii = 0; ii < tJsonArray1.length(); ii++) {
                        RedLogs tRedLogs = new RedLogs();
                        JSONObject tJsonObject = tJsonArray1.getJSONObject(ii);
                        tRedLogs.setCurrency(tJsonObject.getString("currency"));
                        tRedLogs.setPrice(tJsonObject.getString("price"));
                        tRedLogs.setDesc(tJsonObject.getString("desc"));
                        tRedLogs.setName(tJsonObject.getString("name"));
                        tRedLogs.setUid(tJsonObject.getInt("uid"));
                        tRedLogsList.add(tRedLogs);
                    }
                    mTaskBeans.setRedLogsLists(tRedLogsList);
                    JSONObject tobject1 = obj1.getJSONObject("material");
                    mTaskBeans.setMaterial(tobject1.getString("material"));
                    mTaskBeans.setContent(tobject1.getString("content"));
                    mTaskBeans.setPicture(tobject1.getString("picture"));
                    // This follows the same rule as the feed: types 1 and 5 carry an image array,
                    // other types a single image string.
                    if (obj1.getInt("type") == 1 || obj1.getInt("type") == 5) {
                        JSONArray array1 = tobject1.getJSONArray("image");
                        List<String> mlist = new ArrayList<>();
                        for (int k = 0; k < array1.length(); k++) {
                            mlist.add(array1.get(k) + "");
                        }
                        mTaskBeans.setImages(mlist);
                    } else {
                        mTaskBeans.setImage(tobject1.getString("image"));
                    }
                    if (TextUtils.isEmpty(tobject1.getString("desc"))) {
                        mTaskBeans.setDesc("");
                    } else {
                        mTaskBeans.setDesc(tobject1.getString("desc"));
                    }
                    JSONArray array2 = obj1.getJSONArray("praises");
                    List<String> imgLikes1 = new ArrayList<>();
                    List<Integer> uidLikes1 = new ArrayList<>();
                    for (int k = 0; k < array2.length(); k++) {
                        JSONObject objs = array2.getJSONObject(k);
                        imgLikes1.add(objs.getString("portrait"));
                        uidLikes1.add(objs.getInt("uid"));
                    }
                    mTaskBeans.setImgPraise(imgLikes1);
                    mTaskBeans.setUidPraise(uidLikes1);
                    mTaskBeans.setT_count(obj1.getInt("t_count"));
                    mTaskBeans.setTrample_count(obj1.getInt("trample_count"));
                    mTaskBeans.setMsg_id(obj1.getString("msg_id"));
                    mTaskBeans.setR_amount(obj1.getString("r_amount"));
                    JSONArray mArray1 = obj1.getJSONArray("comments");
                    List<ReMark> reMarkArrayList1 = new ArrayList<>();
                    for (int k = 0; k < mArray1.length(); k++) {
                        ReMark reviews = new ReMark();
                        JSONObject objs = mArray1.getJSONObject(k);
                        reviews.setContent(objs.getString("content"));
                        reviews.setPub_time(objs.getString("pub_time"));
                        reviews.setBe_name(objs.getString("be_name"));
                        reviews.setUid(objs.getInt("uid"));
                        reviews.setBe_uid(objs.getInt("be_uid"));
                        reviews.setBe_portrait(objs.getString("be_portrait"));
                        reviews.setPortrait(objs.getString("portrait"));
                        reviews.setComment_id(objs.getInt("comment_id"));
                        reviews.setName(objs.getString("name"));
                        reMarkArrayList1.add(reviews);
                    }
                    mTaskBeans.setReMarkList(reMarkArrayList1);
                    mTaskBeans.setComment_count(obj1.getInt("comment_count"));
                    mTaskBeans.setPub_time(obj1.getString("pub_time"));
                    JSONObject fuzzyobject1 = obj1.getJSONObject("fuzzy");
                    mTaskBeans.setFuzzy(fuzzyobject1.getInt("fuzzy"));
                    mTaskBeans.setEnter(fuzzyobject1.getInt("enter"));
                    // r_count is read as an int here but as a string in readAcheData. getInt
                    // throws if the value is not numeric.
                    mTaskBeans.setR_count(obj1.getInt("r_count"));
                    mTaskBeans.setPraise_count(obj1.getInt("praise_count"));
                    mTaskBeans.setPortrait(obj1.getString("portrait"));
                    mTaskBeans.setWx(obj1.getString("wx"));
                    mTaskBeans.setT_amount(obj1.getString("t_amount"));
                    mTaskBeans.setType(obj1.getInt("type"));
                    mTaskBeans.setUid(obj1.getInt("uid"));
                    mTaskBeans.setMoney(obj1.getString("money"));
                    mTaskBeans.setVip(obj1.getInt("vip"));
                    mlists.add(mTaskBeans);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
