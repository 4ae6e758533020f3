/*
 * Turns one JSON page of task rows into MtaskBean objects appended to the given list. Each row's
 * nested red_logs, material, praises, comments and fuzzy entries fill lists and fields of the
 * bean. After the loop, the pubP_time pref is committed, and the list is stored in hashMap under
 * true and returned. A missing key or a wrong type in any row throws JSONException out of the
 * method. In that case, the rows parsed before it stay appended but no pref is committed.
 */
package com.dalvetor.yijianzhuanfagongju.community.utils;

import android.content.SharedPreferences;

import com.dalvetor.yijianzhuanfagongju.bean.MtaskBean;
import com.dalvetor.yijianzhuanfagongju.bean.ReMark;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses a further page of a task (task/info with type "load"): each entry of "data" becomes an
 * MtaskBean row appended to the list shown, and pref pubP_time moves to the last row's time (the
 * cursor of the next page), as the first load does.
 */
public class Parse {

    /**
     * list and hashMap are changed in place, and the returned list is the same object that was
     * passed in.
     */
    public static List parse(String json, List list, HashMap<Boolean, List> hashMap, SharedPreferences.Editor editor) throws JSONException {
        JSONObject object = new JSONObject(json);
        JSONArray data = object.getJSONArray("data");
        // Rows are appended in reply order, after any rows already in the list.
        for (int j = 0; j < data.length(); j++) {
            JSONObject row = data.getJSONObject(j);
            MtaskBean bean = new MtaskBean();
            bean.setName(row.getString("name"));
            bean.setStatus(row.getInt("status"));
            List<RedLogs> redLogs = new ArrayList<>();
            // red_logs must be present in every row, though it may be an empty array.
            JSONArray logs = row.getJSONArray("red_logs");
            for (int m = 0; m < logs.length(); m++) {
                JSONObject o = logs.getJSONObject(m);
                RedLogs r = new RedLogs();
                r.setCurrency(o.getString("currency"));
                r.setPrice(o.getString("price"));
                r.setDesc(o.getString("desc"));
                r.setName(o.getString("name"));
                r.setUid(o.getInt("uid"));
                redLogs.add(r);
            }
            bean.setRedLogsLists(redLogs);
            JSONObject material = row.getJSONObject("material");
            bean.setMaterial(material.getString("material"));
            bean.setContent(material.getString("content"));
            bean.setPicture(material.getString("picture"));
            int type = row.getInt("type");
            // Types 1 and 5 carry an array under material.image, while other types carry a single
            // string under the same key. Reading the wrong shape throws.
            if (type == 1 || type == 5) {
                List<String> images = new ArrayList<>();
                JSONArray image = material.getJSONArray("image");
                for (int k = 0; k < image.length(); k++) {
                    // toString turns every element into text, even an element that is not a
                    // string.
                    images.add(image.get(k).toString());
                }
                bean.setImages(images);
            } else {
                bean.setImage(material.getString("image"));
            }
            bean.setDesc(material.getString("desc"));
            List<String> portraits = new ArrayList<>();
            List<Integer> uids = new ArrayList<>();
            // Praises fill two parallel lists with portrait and uid at the same index;
            // CirclePresenter later appends to both together.
            JSONArray praises = row.getJSONArray("praises");
            for (int n = 0; n < praises.length(); n++) {
                portraits.add(praises.getJSONObject(n).getString("portrait"));
                uids.add(praises.getJSONObject(n).getInt("uid"));
            }
            bean.setImgPraise(portraits);
            bean.setUidPraise(uids);
            bean.setT_count(row.getInt("t_count"));
            bean.setTrample_count(row.getInt("trample_count"));
            bean.setMsg_id(row.getString("msg_id"));
            bean.setR_amount(row.getString("r_amount"));
            List<ReMark> remarks = new ArrayList<>();
            JSONArray comments = row.getJSONArray("comments");
            for (int n = 0; n < comments.length(); n++) {
                JSONObject c = comments.getJSONObject(n);
                ReMark r = new ReMark();
                r.setContent(c.getString("content"));
                r.setPub_time(c.getString("pub_time"));
                // be_name is stored as given; ShowComments uses it to choose between the plain and
                // the reply format.
                r.setBe_name(c.getString("be_name"));
                r.setUid(c.getInt("uid"));
                r.setBe_uid(c.getInt("be_uid"));
                r.setBe_portrait(c.getString("be_portrait"));
                r.setPortrait(c.getString("portrait"));
                r.setComment_id(c.getInt("comment_id"));
                r.setName(c.getString("name"));
                remarks.add(r);
            }
            bean.setReMarkList(remarks);
            bean.setComment_count(row.getInt("comment_count"));
            bean.setPub_time(row.getString("pub_time"));
            // fuzzy is a nested object carrying both the fuzzy and the enter values.
            JSONObject fuzzy = row.getJSONObject("fuzzy");
            bean.setFuzzy(fuzzy.getInt("fuzzy"));
            bean.setEnter(fuzzy.getInt("enter"));
            bean.setR_count(row.getInt("r_count"));
            bean.setPraise_count(row.getInt("praise_count"));
            bean.setPortrait(row.getString("portrait"));
            bean.setT_amount(row.getString("t_amount"));
            bean.setType(type);
            bean.setUid(row.getInt("uid"));
            bean.setMoney(row.getString("money"));
            bean.setVip(row.getInt("vip"));
            list.add(bean);
            // The value is overwritten on every row, so it ends as the last row's pub_time. Empty
            // data leaves the pref unchanged.
            editor.putString("pubP_time", bean.getPub_time());
        }
        // commit runs once after all rows and writes synchronously.
        editor.commit();
        // The Boolean key means the map holds at most two lists, and this call replaces the one
        // under true.
        hashMap.put(true, list);
        return list;
    }
}
