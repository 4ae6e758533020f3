/*
 * Builds the editor in code. On first creation, when photo_count is above zero, it opens the
 * system picker. Every picked photo is uploaded at once and counted in uploading, and send waits
 * until that count is back to zero. It then either posts the text and image urls through save or,
 * when the reward fields are shown, stores an Alipay order in preferences and hands over to
 * AliPay. save is static, so other pages can post through the same call.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.alipaySDK.AliPay;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.dalvetor.yijianzhuanfagongju.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The community's post editor (the post menu and the participate panel open it; the payment flow
 * hides its loading sign, hideLoading). The text and the photos picked first (extra "photo_count",
 * from PhotoPicker) are saved as a post of the stored entry, or as homework of the stored task when
 * pref "isCommit" is set; the community page is then told to reload ("android.fc.update.now").
 * A task (pref commitType "5") carries a reward and a number of people: its reward is paid with
 * Alipay as pay type "6", and the backend publishes the task on that payment.
 */
public class TextActivity extends Activity {

    private ProgressBar loading;
    /**
     * money and count are shown only for commitType "5", and send uses their visibility to pick
     * the task path.
     */
    private EditText content, money, count;
    /**
     * Urls the backend returned, in answer order rather than pick order.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Uploads still waiting for an answer; raised before each request and lowered in uploaded.
     */
    private int uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        content = new EditText(this);
        content.setId(R.id.text_content);
        content.setHint("这一刻的想法...");
        Button send = new Button(this);
        send.setId(R.id.text_send);
        send.setText("发布");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        money = new EditText(this);
        money.setId(R.id.text_money);
        money.setHint("赏金总额（元）");
        count = new EditText(this);
        count.setId(R.id.text_count);
        count.setHint("任务人数");
        // With an empty default, a missing commitType hides the reward fields.
        if (!"5".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("commitType", ""))) {
            money.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
        }
        loading = new ProgressBar(this);
        loading.setId(R.id.text_loading);
        loading.setVisibility(View.GONE);
        page.addView(content);
        page.addView(money);
        page.addView(count);
        page.addView(send);
        page.addView(loading);
        setContentView(page);
        int photoCount = getIntent().getIntExtra("photo_count", 0);
        // savedInstanceState is null only on first creation, so a rotation does not open the
        // picker again.
        if (photoCount > 0 && savedInstanceState == null) {
            // Multiple selection is asked for only when more than one photo is allowed.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, photoCount > 1);
            startActivityForResult(Intent.createChooser(pick, "选择照片"), PhotoPicker.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancelled pick or missing data leaves the post unchanged.
        if (requestCode != PhotoPicker.REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Multiple picks come as ClipData; a single pick may come only through getData, which is
        // read when the clip gave nothing.
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            picked.add(clip.getItemAt(i).getUri());
        }
        if (picked.isEmpty() && data.getData() != null) {
            picked.add(data.getData());
        }
        // The limit defaults to 9 when the extra is absent; e.g. a limit of 3 with 5 picked
        // uploads the first 3.
        int max = getIntent().getIntExtra("photo_count", 9);
        for (Uri uri : picked.subList(0, Math.min(max, picked.size()))) {
            upload(uri);
        }
    }

    /** Uploads one photo as a data URI; its url goes into the post. */
    private void upload(Uri uri) {
        // The whole file is read into memory and sent as Base64, which is about a third larger
        // than the file.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            String type = getContentResolver().getType(uri);
            RequestParams params = new RequestParams();
            // The data URI names the resolver's MIME type, or image/png when it reports none.
            params.put("base64", "data:" + (type == null ? "image/png" : type) + ";base64,"
                    + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // Counted only after reading succeeded, so a photo that cannot be opened never leaves
            // the count raised.
            uploading++;
            loading.setVisibility(View.VISIBLE);
            HttpUtil.post("https://api.app.example/api/post/img/", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    try {
                        JSONObject object = new JSONObject(new String(body));
                        // A non-200 answer drops the photo without a message; the count still
                        // falls through uploaded.
                        if (object.getInt("status") == 200) {
                            images.add(object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploaded();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    Toast.makeText(TextActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                    // Both outcomes call uploaded, so the count returns to zero however each
                    // request ends.
                    uploaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "该图片不存在！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loading sign when the last outstanding upload answers; e.g. with three uploads it
     * hides on the third answer.
     */
    private void uploaded() {
        if (--uploading == 0) {
            hideLoading();
        }
    }

    private void send() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String text = content.getText().toString().trim();
        // Checked first so that nothing is sent while photos are still on the way.
        if (uploading > 0) {
            Toast.makeText(this, "图片上传中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // A post needs text or at least one uploaded photo; text of only whitespace counts as
        // empty.
        if (text.isEmpty() && images.isEmpty()) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Homework sends an empty entry_id and the stored task_msg_id; a post sends the reverse.
        boolean homework = sp.getBoolean("isCommit", false);
        // The reward fields' visibility, set in onCreate from commitType, sends a task to payTask
        // before any post is built.
        if (money.getVisibility() == View.VISIBLE) {
            payTask(sp, text);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("entry_id", homework ? "" : sp.getString("entry_id", ""));
        params.put("content", text);
        // image carries the uploaded urls as a JSON array string; picture, material and desc go
        // empty.
        params.put("image", new JSONArray(images).toString());
        params.put("picture", "");
        params.put("material", "");
        params.put("desc", "");
        params.put("msg_id", homework ? sp.getString("task_msg_id", "") : "");
        loading.setVisibility(View.VISIBLE);
        // The loading bar is passed so save can hide it when the backend answers.
        save(this, params, loading);
    }

    /**
     * Saves a post with the user's uid, name and portrait added. When it is saved the community page
     * is told to reload and the editor closes; otherwise the reason is shown. The loading sign, if
     * any, is hidden once the backend answers.
     */
    public static void save(final Activity page, RequestParams params, final View loading) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(page);
        // Callers need not set uid, name or portrait; they come from preferences, empty when
        // absent.
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        HttpUtil.post("https://api.app.example/save/messages/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                try {
                    JSONObject object = new JSONObject(new String(body));
                    // Only status 200 counts as saved; the broadcast carries the stored entry_id
                    // as entryIdShow, even for homework.
                    if (object.getInt("status") == 200) {
                        page.sendBroadcast(new Intent("android.fc.update.now").putExtra("entryIdShow", sp.getString("entry_id", "")));
                        page.finish();
                    } else {
                        Toast.makeText(page, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An answer that cannot be parsed is only logged, so the editor stays open
                    // with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                Toast.makeText(page, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payTask(SharedPreferences sp, String text) {
        String amount = money.getText().toString().trim(), people = count.getText().toString().trim();
        // Amount must be a positive number with at most two decimals, e.g. "12.5" passes but
        // "12.345" and "0" do not; people must be a whole number of at least 1. The regex checks
        // come before each parse, so parseDouble and parseInt only see digit strings.
        if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0
                || !people.matches("\\d+") || Integer.parseInt(people) < 1) {
            Toast.makeText(this, "请输入赏金和人数", Toast.LENGTH_SHORT).show();
            return;
        }
        // The task is not saved here; its content, images and people count travel in the order's
        // attach JSON.
        JSONObject attach = new JSONObject();
        try {
            attach.put("uid", sp.getString("userId", "")).put("entry_id", sp.getString("entry_id", ""))
                    .put("content", text).put("image", new JSONArray(images)).put("count", people);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the order fields are stored before AliPay is created.
        sp.edit().putString("ali_subject", "发布任务").putString("ali_body", people + "人任务")
                .putString("ali_price", amount).putString("ali_pay_type", "6")
                .putString("ali_attach", attach.toString()).commit();
        loading.setVisibility(View.VISIBLE);
        // Pay type "6" matches the ali_pay_type just stored.
        new AliPay(this, loading, this, null).get_alipay_account("6");
    }

    /**
     * Checks for null so a call made before onCreate has built the bar does nothing.
     */
    public void hideLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
