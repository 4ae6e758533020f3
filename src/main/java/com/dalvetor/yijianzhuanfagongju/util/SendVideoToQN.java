/*
 * Sends a video file and the user id as a multipart POST through HttpUtil, and shows the upload in
 * three views the caller passes in. The layout is shown and reset to 0% before the request starts,
 * and onProgress moves the bar and the percentage text. Either outcome hides the layout and ends
 * with a toast. A reply body counts as success only when it is JSON with status 200; otherwise its
 * msg, or the default failure text, is shown. Nothing is kept between calls.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads a local video for the logged-in user (pref userId) and shows the progress in the
 * caller's progress layout, bar and percentage text.
 */
public class SendVideoToQN {

    private static final String UPLOAD_URL = "https://api.service.example/api/upload/video/";
    private final Context context;
    private final SharedPreferences sp;

    public SendVideoToQN(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
    }

    public void uploadVideo(String path, final RelativeLayout progressLayout, final ProgressBar bar, final TextView progressText) {
        RequestParams params = new RequestParams();
        // A missing userId pref is sent as an empty uid; it does not stop the upload.
        params.put("uid", sp.getString("userId", ""));
        try {
            // put throws FileNotFoundException for a missing file, so a bad path is caught before
            // any view changes and the progress layout is never shown.
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "视频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        bar.setMax(100);
        bar.setProgress(0);
        progressText.setText("0%");
        HttpUtil.post(UPLOAD_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Percent of bytes sent: for example, 3,000,000 of 12,000,000 gives 25. A zero or
                // negative total shows 0 instead of dividing.
                int p = totalSize > 0 ? (int) (bytesWritten * 100 / totalSize) : 0;
                bar.setProgress(p);
                progressText.setText(p + "%");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                progressLayout.setVisibility(View.GONE);
                String msg = "上传失败";
                try {
                    JSONObject reply = new JSONObject(new String(bytes));
                    // A body that is not JSON, or has no status, leaves the default failure text
                    // in msg.
                    msg = reply.getInt("status") == 200 ? "上传成功" : reply.optString("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
