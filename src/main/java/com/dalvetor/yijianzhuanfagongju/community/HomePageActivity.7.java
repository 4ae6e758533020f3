package com.dalvetor.yijianzhuanfagongju.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.bean.TaskLogs;
import com.dalvetor.yijianzhuanfagongju.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.util.AlertdiagUtil;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that loads a task or a feed through getData and keeps the parsed beans in shared lists
 * that the adapter shows. Both lists are filled inside HTTP callbacks, after getData has already
 * returned.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View,
        AlertdiagUtil.OnAlertDiagListener {
    private int show;
    private LinearLayout description_MyHome;
    private String task_msg_id;
    /**
     * Holds only feed items whose type is not 4. The same bean objects are also added to mylist.
     */
    private List<CommBean> OtherList = new ArrayList<>();//非关注数据
   private CommAdapter adapter;
    private FllowerAnimation fllowerAnimation;
    private ACache aCache;
    private String census;
    /**
     * Raw list filled by both branches of getData. The task branch adds MtaskBean objects and the
     * feed branch adds CommBean objects. getData never clears it, so each call appends after what
     * an earlier call left.
     */
    List mylist =new ArrayList<>();
    /**
     * After an isAcahe load it is reassigned, not copied, so it becomes the very same object as
     * mylist or OtherList.
     */
    private List mlists=new ArrayList();
    /**
     * Key true maps to mylist and key false maps to OtherList. Each successful load puts the
     * current list objects here again.
     */
    HashMap<Boolean,List> hashMap = new HashMap<>();
    private String str_entry_id, ifHead,myOwn,Myself_uid;
    private  RelativeLayout ll_red;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Image URL parts taken from the "image" object of the last response with status 200. Every
     * such response overwrites them.
     */
    private String prefix, suffix, replace;

    /**
     * Loads the task or feed data from the given url, caches the response and returns the list to show.
     */
    public List getData(String url,boolean isshow,boolean isAcahe)  {
        // The request is asynchronous. getData returns one of the field lists at once, and the
        // callback fills that same list object later and then calls adapter.notifyDataSetChanged.
        final AsyncHttpClient aClient = new AsyncHttpClient();
        Log.i("ccccccss","fdfsfsf");
        // An "isHead" page or a set myOwn always counts as "show", whatever the caller passed. The
        // forced value decides which list is returned and which list's last item is saved to
        // preferences.
        if ("isHead".equals(ifHead)) {
            isshow=true;
        }else if(!TextUtils.isEmpty(myOwn)){
            isshow=true;
        }

        // Any url that contains "task" takes the task branch, which builds MtaskBean items. Every
        // other url takes the feed branch.
        if (url.contains("task")) {
            RequestParams parms = new RequestParams();
            parms.put("msg_id", task_msg_id);
            // Always asks for the first page, so this branch never pages further.
            parms.put("page", "1");
            parms.put("uid", sp.getString("userId", ""));
            parms.put("type", "normal");
            Log.i("task_param:", parms.toString());


            // A new client is made for this call only. The feed branch uses HttpUtil instead.
            aClient.get(url, parms, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    String data = new String(arg2);
                    System.out.println("data777:" + data);

                    try {
                        JSONObject object = new JSONObject(data);
                        // Nothing is parsed or cached unless status is 200. A missing key anywhere
                        // below throws JSONException, which skips the rest of this block,
                        // including the preferences and cache writes.
                        if (object.getInt("status") == 200) {
                            JSONObject jsonObjects = object.getJSONObject("image");
                            prefix = jsonObjects.getString("prefix");
                            suffix = jsonObjects.getString("suffix");
                            replace = jsonObjects.getString("replace");
                            // The first bean added per load is the task header, built from
                            // task_info. Only the header uses the T_ setters.
                            MtaskBean taskBean = new MtaskBean();
                            taskBean.setAdmin(object.getInt("admin"));
                            JSONObject task_info = object.getJSONObject("task_info");
                            taskBean.setT_status(task_info.getInt("status"));// 任务状态
                            taskBean.setT_name(task_info.getString("name"));// 任务名称
                            taskBean.setT_pub_time(task_info.getString("pub_time"));// 任务发布时间
                            JSONObject fuzzyobject=task_info.getJSONObject("fuzzy");
                            census = task_info.getString("census");
                            taskBean.setT_fuzzy(fuzzyobject.getInt("fuzzy"));
                            taskBean.setT_enter(fuzzyobject.getInt("enter"));
                            taskBean.setT_amount(task_info.getString("r_amount"));
                            taskBean.setT_r_count(task_info.getInt("r_count"));
                            taskBean.setT_type(task_info.getInt("type"));// 任务类型
                            taskBean.setT_portrait(task_info.getString("portrait"));
                            taskBean.setMsg_id(task_info.getString("msg_id"));// 任务主键
                            taskBean.setUid(task_info.getInt("uid"));// 用户主键
                            taskBean.setVip(task_info.getInt("vip"));

                            JSONObject material = task_info.getJSONObject("material");
                            JSONArray array = task_info.getJSONArray("praises");
                            List<String> imgLikes = new ArrayList<String>();
                            List<Integer> uidLikes = new ArrayList<Integer>();
                            for (int n = 0; n < array.length(); n++) {// 点赞
                                JSONObject object1 = array.getJSONObject(n);
                                imgLikes.add(object1.getString("portrait"));
                                uidLikes.add(object1.getInt("uid"));
                            }
                            taskBean.setImgPraise(imgLikes);
                            taskBean.setUidPraise(uidLikes);
                            taskBean.setT_content(material.getString("content"));// 任务内容
                            taskBean.setT_picture(material.getString("picture"));// 任务图片

                            JSONArray mArray = task_info.getJSONArray("comments");
                            ReMark reviews;
                            List<ReMark> remarkStrings = new ArrayList<ReMark>();
                            for (int k = 0; k < mArray.length(); k++) {
                                reviews = new ReMark();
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
                                remarkStrings.add(reviews);
                            }
                            taskBean.setReMarkList(remarkStrings);

                            JSONArray array3 = material.getJSONArray("image");
                            List<String> mlisd = new ArrayList<String>();
                            for (int k = 0; k < array3.length(); k++) {
                                mlisd.add(array3.get(k).toString());
                                System.out.println("sasa:" + array3.get(k));
                            }
                            taskBean.setT_images(mlisd);
                            // The header goes in before the rows. With 3 entries in "data", the
                            // call adds 4 items to mylist: index 0 is the header and the rows
                            // follow it.
                            mylist.add(taskBean);

                            JSONArray jsonArray = object.getJSONArray("data");

                            for (int j = 0; j < jsonArray.length(); j++)
                            {
                                MtaskBean mTaskBean = new MtaskBean();
                                // Each row copies the response-level "task" and "admin" values, so
                                // every row of one load carries the same two values.
                                mTaskBean.setTask(object.getInt("task"));
                                mTaskBean.setAdmin(object.getInt("admin"));
                                JSONObject jsonObject = jsonArray.getJSONObject(j);

                                mTaskBean.setName(jsonObject.getString("name"));
                                mTaskBean.setStatus(jsonObject.getInt("status"));
                                JSONArray tJsonArray1 = jsonObject
                                        .getJSONArray("red_logs");
                                RedLogs tRedLogs;
                                List<RedLogs> tRedLogsList = new ArrayList<>();
                                for (int m = 0; m < tJsonArray1.length(); m++) {
                                    tRedLogs = new RedLogs();
                                    JSONObject object1 = tJsonArray1
                                            .getJSONObject(m);
                                    tRedLogs.setCurrency(object1
                                            .getString("currency"));
                                    tRedLogs.setPrice(object1.getString("price"));
                                    tRedLogs.setDesc(object1.getString("desc"));
                                    tRedLogs.setName(object1.getString("name"));
                                    tRedLogs.setUid(object1.getInt("uid"));
                                    tRedLogsList.add(tRedLogs);
                                }
                                mTaskBean.setRedLogsLists(tRedLogsList);

                                JSONObject object2 = jsonObject
                                        .getJSONObject("material");
                                mTaskBean.setMaterial(object2
                                        .getString("material"));
                                mTaskBean.setContent(object2
                                        .getString("content"));// 任务描述
                                mTaskBean.setPicture(object2
                                        .getString("picture"));
                                // Types 1 and 5 carry an "image" array. Every other type carries a
                                // single "image" string. Reading the wrong form throws
                                // JSONException.
                                if (jsonObject.getInt("type") == 1
                                        || jsonObject.getInt("type") == 5) {
                                    JSONArray image = object2
                                            .getJSONArray("image");
                                    List<String> mlist = new ArrayList<>();
                                    for (int k = 0; k < image.length(); k++) {
                                        mlist.add(image.get(k).toString());
                                    }
                                    mTaskBean.setImages(mlist);// 多图片
                                } else {
                                    mTaskBean.setImage(object2
                                            .getString("image"));
                                }

                                if (TextUtils.isEmpty(object2.getString("desc"))) {
                                    mTaskBean.setDesc("");// 简介
                                } else {
                                    mTaskBean.setDesc(object2.getString("desc"));
                                }

                                JSONArray array2 = jsonObject
                                        .getJSONArray("praises");
                                List<String> imgLikes2 = new ArrayList<String>();
                                List<Integer> uidLikes2 = new ArrayList<Integer>();
                                for (int n = 0; n < array2.length(); n++) {
                                    JSONObject object1 = array2.getJSONObject(n);
                                    imgLikes2
                                            .add(object1.getString("portrait"));
                                    uidLikes2.add(object1.getInt("uid"));
                                }
                                mTaskBean.setImgPraise(imgLikes2);// 用户头像
                                mTaskBean.setUidPraise(uidLikes2);// 用户主键
                                mTaskBean.setT_count(jsonObject.getInt("t_count"));
                                mTaskBean.setTrample_count(jsonObject.getInt("trample_count"));
                                mTaskBean.setMsg_id(jsonObject
                                        .getString("msg_id"));// 主键
                                mTaskBean.setR_amount(jsonObject
                                        .getString("r_amount"));
                                JSONArray mArray1 = jsonObject
                                        .getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<ReMark>();
                                for (int n1 = 0; n1 < mArray1.length(); n1++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(n1);
                                    reviews1.setContent(mObject.getString("content"));
                                    reviews1.setPub_time(mObject.getString("pub_time"));
                                    reviews1.setBe_name(mObject.getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews1.setPortrait(mObject.getString("portrait"));
                                    reviews1.setComment_id(mObject.getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                mTaskBean.setReMarkList(remarkStrings1);
                                mTaskBean.setComment_count(jsonObject
                                        .getInt("comment_count"));// 评论
                                mTaskBean
                                        .setPub_time(jsonObject
                                                .getString("pub_time"));// 发表时间
                                JSONObject object6 = jsonObject.getJSONObject("fuzzy");
                                mTaskBean.setFuzzy(object6
                                        .getInt("fuzzy"));
                                mTaskBean.setEnter(object6
                                        .getInt("enter"));
                                mTaskBean.setR_count(jsonObject
                                        .getInt("r_count"));
                                mTaskBean.setPraise_count(jsonObject
                                        .getInt("praise_count"));
                                mTaskBean.setPortrait(jsonObject
                                        .getString("portrait"));// 头像路径
                                mTaskBean.setT_amount(jsonObject
                                        .getString("t_amount"));
                                mTaskBean.setType(jsonObject.getInt("type"));// 类型
                                mTaskBean.setUid(jsonObject.getInt("uid"));// 用户主键
                                mTaskBean.setMoney(jsonObject.getString("money"));
                                mTaskBean.setVip(jsonObject.getInt("vip"));

                                mylist.add(mTaskBean);
                            }

                            // Takes the last item of mylist after this load. If "data" is empty,
                            // that is the header bean added just above.
                            String pub_time = ((MtaskBean)mylist.get(mylist.size()-1)).getPub_time();
                            editor.putString("pubP_time", pub_time);
                            editor.commit();
                            // Puts the list object itself into the map, not a copy.
                            hashMap.put(true,mylist);
                            // The task response is cached under task_msg_id + "task". The full
                            // JSON object is stored, not the parsed list.
                            aCache.remove(task_msg_id+"task");
                            aCache.put(task_msg_id+"task",object);
                            // Only when isAcahe is set does mlists start pointing at mylist. The
                            // call to clear() acts on the list mlists pointed to before.
                            if (isAcahe) {
                                mlists.clear();
                                mlists = mylist;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Also runs after a JSONException, so the adapter redraws whatever was added
                    // before the parse stopped.
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // On failure nothing is added, cached or redrawn. The list that getData
                    // already returned stays as it was.
                    arg3.printStackTrace();
                    Log.e("onFailure------","onFailure");
                }
            });
            return mylist;
        }else{
        RequestParams requestParams = new RequestParams();
        // The request parameters follow the same priority as the isshow override. "isHead" sends
        // the stored entry_id plus Myself_uid. No myOwn sends only the stored entry_id. Otherwise
        // an empty entry_id is sent together with myOwn as uid.
        if("isHead".equals(ifHead)){
            requestParams.put("type", "normal");
            requestParams.put("entry_id", sp.getString("entry_id", ""));
            requestParams.put("uid",Myself_uid);
        }else if (TextUtils.isEmpty(myOwn)) {
            requestParams.put("type", "normal");
            requestParams.put("entry_id", sp.getString("entry_id", ""));
        } else {
            requestParams.put("type", "normal");
            requestParams.put("entry_id", "");
            requestParams.put("uid", myOwn);
        }
        Log.i("sddd:",requestParams.toString());
        // The handler below is an anonymous class, so it needs an effectively final copy of
        // isshow, which was reassigned above.
        final boolean finalIsshow = isshow;
        HttpUtil.get(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String data = new String(arg2);
                try {
                    JSONObject object = new JSONObject(data);
                    Log.i("getData---",object.toString());
                    // "count" is read before status is checked. A response without it throws here,
                    // so nothing is parsed, nothing is cached and isApache is not set.
                    editor.putInt("red_count", object.getInt("count"));
                    editor.commit();
                    // Parsing runs only on status 200. The cache write further down sits outside
                    // this check, so a response with any other status is still cached.
                    if (object.getInt("status") == 200)
                    {
                        JSONObject jsonObjects = object.getJSONObject("image");
                        prefix = jsonObjects.getString("prefix");
                        suffix = jsonObjects.getString("suffix");
                        replace = jsonObjects.getString("replace");

                        JSONArray jsonArray = object.getJSONArray("data");
                        // The loop stops at the first item that throws. Items parsed before it
                        // stay in both lists.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            CommBean listBean = new CommBean();
                            // Type 4 items skip this block and are never added to OtherList. They
                            // still reach mylist below.
                            if (jsonObject.getInt("type") != 4) {
                                listBean.setStatus(jsonObject.getInt("status"));
                                listBean.setActive_time(jsonObject.getString("active_time"));
                                // Type 8 items carry text, link and img in "material" in place of
                                // content, image, picture and desc.
                                if(jsonObject.getInt("type")==8){
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setText(object2.getString("text"));
                                    listBean.setLink(object2.getString("link"));
                                    listBean.setImg(object2.getString("img"));
                                }else {
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setContent(object2.getString("content"));
                                    // Same rule as in the task branch. Types 1 and 5 use an
                                    // "image" array, and other types use an "image" string.
                                    if (jsonObject.getInt("type") == 1 || jsonObject.getInt("type") == 5) {
                                        JSONArray array = object2.getJSONArray("image");
                                        List<String> list = new ArrayList<String>();
                                        for (int k = 0; k < array.length(); k++) {
                                            list.add(array.get(k).toString());
                                        }
                                        listBean.setImage_picture(list);
                                    } else {
                                        listBean.setImage(object2.getString("image"));
                                    }
                                    listBean.setMaterial(object2.getString("material"));
                                    listBean.setPicture(object2.getString("picture"));
                                    if (TextUtils.isEmpty(object2.getString("desc"))) {
                                        listBean.setDesc("");// 简介
                                    } else {
                                        listBean.setDesc(object2.getString("desc"));
                                    }
                                }
                                JSONArray array = jsonObject.getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object1 = array.getJSONObject(n);
                                    imgLikes.add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                listBean.setImgPraise(imgLikes);
                                listBean.setUidPraise(uidLikes);
                                listBean.setName(jsonObject.getString("name"));
                                listBean.setT_count(jsonObject.getInt("t_count"));
                                listBean.setTrample_count(jsonObject.getInt("trample_count"));
                                listBean.setMsg_id(jsonObject.getString("msg_id"));
                                listBean.setR_amount(jsonObject.getString("r_amount"));
                                listBean.setCensus(jsonObject.getString("census"));
                                JSONArray mArray1 = jsonObject.getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<>();
                                for (int k = 0; k < mArray1.length(); k++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1.getJSONObject(k);
                                    reviews1.setContent(mObject.getString("content"));
                                    reviews1.setPub_time(mObject.getString("pub_time"));
                                    reviews1.setBe_name(mObject.getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1.setBe_portrait(mObject.getString("be_portrait"));
                                    reviews1.setPortrait(mObject.getString("portrait"));
                                    reviews1.setComment_id(mObject.getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                listBean.setReMarkList(remarkStrings1);
                                listBean.setComment_count(jsonObject.getInt("comment_count"));
                                listBean.setPub_time(jsonObject.getString("pub_time"));
                                listBean.setVip(jsonObject.getInt("vip"));
                                JSONObject object6 = jsonObject.getJSONObject("fuzzy");
                                listBean.setFuzzy(object6.getInt("fuzzy"));
                                listBean.setEnter(object6.getInt("enter"));
                                listBean.setR_count(jsonObject.getString("r_count"));
                                listBean.setPraise_count(jsonObject.getInt("praise_count"));
                                listBean.setPortrait(jsonObject.getString("portrait"));
                                listBean.setWx(jsonObject.getString("wx"));
                                listBean.setT_amount(jsonObject.getString("t_amount"));
                                listBean.setType(jsonObject.getInt("type"));
                                listBean.setUid(jsonObject.getInt("uid"));
                                // The bean is added to OtherList before it is complete. The
                                // setters below act on this same object, so OtherList also sees
                                // the red_logs and task_logs values.
                                OtherList.add(listBean);
                            }
                                // Every item reaches this point, whatever its type. Most fields
                                // set above are set again here with the same values, and each item
                                // must carry "red_logs" and "task_logs" arrays, or the loop stops
                                // with a JSONException.
                                listBean.setStatus(jsonObject.getInt("status"));
                                listBean.setActive_time(jsonObject
                                        .getString("active_time"));
                                // Read for every item, unlike the task rows, where red_logs is
                                // also read for each "data" entry but stored with setRedLogsLists.
                                JSONArray jsonArray1 = jsonObject
                                        .getJSONArray("red_logs");
                                RedLogs redLogs;
                                List<RedLogs> redLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    redLogs = new RedLogs();
                                    JSONObject object1 = jsonArray1
                                            .getJSONObject(m);
                                    redLogs.setCurrency(object1
                                            .getString("currency"));
                                    redLogs.setPrice(object1.getString("price"));
                                    redLogs.setDesc(object1.getString("desc"));
                                    redLogs.setName(object1.getString("name"));
                                    redLogs.setUid(object1.getInt("uid"));
                                    redLogsList.add(redLogs);
                                }
                                listBean.setRedLogsList(redLogsList);

                                // Repeats the material parsing for type 4 items, which skipped the
                                // block above.
                                if(jsonObject.getInt("type")==8){
                                    JSONObject object2 = jsonObject.getJSONObject("material");
                                    listBean.setText(object2.getString("text"));
                                    listBean.setLink(object2.getString("link"));
                                    listBean.setImg(object2.getString("img"));
                                }else {
                                        JSONObject object2 = jsonObject
                                                .getJSONObject("material");
                                listBean.setContent(object2.getString("content"));
                                if (jsonObject.getInt("type") == 1
                                        || jsonObject.getInt("type") == 5) {
                                    JSONArray array = object2
                                            .getJSONArray("image");
                                    List<String> list = new ArrayList<String>();
                                    for (int k = 0; k < array.length(); k++) {
                                        list.add(array.get(k).toString());
                                    }
                                    listBean.setImage_picture(list);
                                } else {
                                    listBean.setImage(object2
                                            .getString("image"));
                                }
                                listBean.setMaterial(object2
                                        .getString("material"));
                                listBean.setPicture(object2
                                        .getString("picture"));
                                if (TextUtils
                                        .isEmpty(object2.getString("desc"))) {
                                    listBean.setDesc("");// 简介
                                } else {
                                    listBean.setDesc(object2.getString("desc"));
                                }
                                }

                                JSONArray array = jsonObject
                                        .getJSONArray("praises");
                                List<String> imgLikes = new ArrayList<String>();
                                List<Integer> uidLikes = new ArrayList<Integer>();
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject object1 = array.getJSONObject(n);
                                    imgLikes
                                            .add(object1.getString("portrait"));
                                    uidLikes.add(object1.getInt("uid"));
                                }
                                listBean.setImgPraise(imgLikes);
                                listBean.setUidPraise(uidLikes);

                                listBean.setName(jsonObject.getString("name"));// 名字
                                listBean.setT_count(jsonObject
                                        .getInt("t_count"));
                                listBean.setTrample_count(jsonObject
                                        .getInt("trample_count"));
                                listBean.setMsg_id(jsonObject
                                        .getString("msg_id"));// 消息主键
                                listBean.setR_amount(jsonObject
                                        .getString("r_amount"));
                                listBean.setCensus(jsonObject
                                        .getString("census"));
                                JSONArray mArray1 = jsonObject
                                        .getJSONArray("comments");
                                ReMark reviews1;
                                List<ReMark> remarkStrings1 = new ArrayList<ReMark>();
                                for (int k = 0; k < mArray1.length(); k++) {
                                    reviews1 = new ReMark();
                                    JSONObject mObject = mArray1
                                            .getJSONObject(k);
                                    reviews1.setContent(mObject
                                            .getString("content"));
                                    reviews1.setPub_time(mObject
                                            .getString("pub_time"));
                                    reviews1.setBe_name(mObject
                                            .getString("be_name"));
                                    reviews1.setUid(mObject.getInt("uid"));
                                    reviews1.setBe_uid(mObject.getInt("be_uid"));
                                    reviews1
                                            .setBe_portrait(mObject
                                                    .getString("be_portrait"));
                                    reviews1.setPortrait(mObject
                                            .getString("portrait"));
                                    reviews1.setComment_id(mObject
                                            .getInt("comment_id"));
                                    reviews1.setName(mObject.getString("name"));
                                    remarkStrings1.add(reviews1);
                                }
                                listBean.setReMarkList(remarkStrings1);
                                listBean.setComment_count(jsonObject
                                        .getInt("comment_count"));
                                listBean.setPub_time(jsonObject
                                        .getString("pub_time"));// 时间
                                listBean.setVip(jsonObject.getInt("vip"));
                                JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                listBean.setFuzzy(object1
                                        .getInt("fuzzy"));
                                listBean.setEnter(object1
                                        .getInt("enter"));
                                listBean.setR_count(jsonObject
                                        .getString("r_count"));
                                listBean.setPraise_count(jsonObject
                                        .getInt("praise_count"));
                                listBean.setPortrait(jsonObject
                                        .getString("portrait"));

                                listBean.setPortrait(jsonObject
                                        .getString("portrait"));
                                listBean.setT_amount(jsonObject
                                        .getString("t_amount"));
                                listBean.setType(jsonObject.getInt("type"));
                                listBean.setUid(jsonObject.getInt("uid"));

                                // Only the feed branch reads "task_logs". Every item needs the
                                // key.
                                JSONArray jsonArray6 = jsonObject
                                        .getJSONArray("task_logs");
                                TaskLogs taskLogs;
                                List<TaskLogs> taskLogsList = new ArrayList<>();
                                for (int m = 0; m < jsonArray6.length(); m++) {
                                    taskLogs = new TaskLogs();
                                    JSONObject object6 = jsonArray6
                                            .getJSONObject(m);
                                    taskLogs.setCurrency(object6
                                            .getString("currency"));
                                    taskLogs.setPrice(object6.getString("price"));
                                    taskLogs.setDesc(object6.getString("desc"));
                                    taskLogs.setName(object6.getString("name"));
                                    taskLogs.setUid(object6.getInt("uid"));
                                    taskLogsList.add(taskLogs);
                                }
                                listBean.setTaskLogsList(taskLogsList);

                                // The position is the index within this response's "data" array,
                                // not within mylist. Because mylist is not cleared, the two differ
                                // whenever mylist already held items.
                                listBean.setPosition(j);
                                // Every item is added here, so mylist holds all items and
                                // OtherList holds the subset whose type is not 4.
                                mylist.add(listBean);

                        }

                        // Puts the list objects themselves into the map, not copies.
                        hashMap.put(true,mylist);
                        hashMap.put(false,OtherList);
                        Log.e("myListSize:",hashMap.get(true).size()+"");

                        // With isAcahe set, mlists becomes mylist when the forced show flag is on,
                        // and OtherList otherwise.
                        if (isAcahe){
                        if (finalIsshow) {
                            if(mylist.size()!=0) {
                                mlists.clear();
                                mlists = mylist;

                            }
                        } else {
                            if(mylist.size()!=0){
                                mlists.clear();
                            mlists = OtherList;
                        }
                           }
                        }
                    }

                    // The cache key depends on whether ifHead is empty, not on whether it equals
                    // "isHead". With no ifHead, the key is str_entry_id + "8" when myOwn is empty
                    // and myOwn + "myOwn" when it is set. Any non-empty ifHead stores under
                    // Myself_uid + "main".
                    if (TextUtils.isEmpty(ifHead)) {
                        if (TextUtils.isEmpty(myOwn)) {
                            aCache.remove(str_entry_id+"8");
                            aCache.put(str_entry_id+"8",object);
                        }else {
                            aCache.remove(myOwn+"myOwn");
                            aCache.put(myOwn + "myOwn", object);
                        }
                    }else{
                        aCache.remove(Myself_uid+"main");
                        aCache.put(Myself_uid+"main",object);
                    }
                    // Set after every response that parsed up to here, whatever its status value.
                    editor.putBoolean("isApache"+str_entry_id,true);
                    editor.commit();
                    } catch (JSONException e) {
                    e.printStackTrace();
                }




                // Checks mylist even when the non-show list is used. inithome(2) runs only while
                // description_MyHome is visible, and a toast is shown otherwise.
                if (mylist.size() == 0) {
                    if (description_MyHome.getVisibility() == View.VISIBLE) {
                        inithome(2);
                    } else {
                        Toast.makeText(HomePageActivity.this, "没有数据!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Saves the last item's pub_time, praise count, comment count, t_amount and
                    // active_time, taken from the list that matches the forced show flag. These l_
                    // keys are overwritten on every non-empty load.
                    if (finalIsshow) {
                        CommBean lCb = (CommBean) mylist.get(mylist.size() - 1);
                        editor.putString("l_pub_time", lCb.getPub_time());
                        editor.putInt("l_praise_count", lCb.getPraise_count());
                        editor.putInt("l_comment_count", lCb.getComment_count());
                        editor.putString("l_t_amount", lCb.getT_amount());
                        editor.putString("l_active_time", lCb.getActive_time());
                        editor.commit();
                    } else {
                        // OtherList can be empty while mylist is not, for example when every item
                        // has type 4. In that case the l_ keys keep their old values.
                        if (OtherList.size() != 0) {
                            CommBean llCb = (CommBean) OtherList
                                    .get(OtherList.size() - 1);
                            editor.putString("l_pub_time",
                                    llCb.getPub_time());
                            editor.putInt("l_praise_count",
                                    llCb.getPraise_count());
                            editor.putInt("l_comment_count",
                                    llCb.getComment_count());
                            editor.putString("l_t_amount",
                                    llCb.getT_amount());
                            editor.putString("l_active_time",
                                    llCb.getActive_time());
                            editor.commit();
                        }
                    }


                }
                // Runs after both success and JSONException, but not on failure.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Failure leaves the lists, the cache and the preferences unchanged.
                arg3.printStackTrace();
                Log.e("onFailure------","onFailure");
            }
        });
        // Uses the forced value of isshow. The non-show path also clears fllowerAnimation before
        // it returns OtherList.
        if(!isshow){
            System.out.println("sdfsdfsfreffrevg");
            fllowerAnimation.clearAnimation();
            return OtherList;
        }else {
            // This check only logs. It does not change what is returned.
            if (ll_red.getVisibility()==View.VISIBLE){
                System.out.println("asdasdasda");
            }
            System.out.println("34adsasd");
            return mylist;
        }
    }

    }
}
