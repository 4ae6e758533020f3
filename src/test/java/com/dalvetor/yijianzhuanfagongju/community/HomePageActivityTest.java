package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.R;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HomePageActivity opens in each mode its callers start it in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private HomePageActivity open(Intent intent) {
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    private static int visibility(HomePageActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void communityFeedOfTheStoredEntry() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "8").commit();
        HomePageActivity a = open(new Intent());
        assertEquals("https://api.service.example/api/get/messages/", a.findViewById(R.id.iv_right_top2).getTag());
        assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getHeaderViewsCount());
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_canyuactivity));
        assertEquals(View.GONE, visibility(a, R.id.description_MyHome));
        assertEquals(View.GONE, visibility(a, R.id.hang_iv));
    }

    /** A link card (type 8) carries text, link and img; the cached first paint keeps it and what follows. */
    @Test
    public void cachedFeedKeepsLinkCards() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("entry_id", "8").putBoolean("isApache8", true).commit();
        app.getSharedPreferences("8", 0).edit().putBoolean("firstInto", false).commit();
        String common = "\"status\":1,\"active_time\":\"2026-12-15 10:00:00\",\"red_logs\":[],\"praises\":[],"
                + "\"comments\":[],\"task_logs\":[],\"fuzzy\":{\"fuzzy\":1,\"enter\":1},\"uid\":3,\"name\":\"李四\","
                + "\"portrait\":\"\",\"wx\":\"\",\"vip\":0,\"t_count\":0,\"trample_count\":0,\"r_amount\":\"0\","
                + "\"census\":\"\",\"comment_count\":0,\"pub_time\":\"2026-12-15 10:00:00\",\"r_count\":\"0\","
                + "\"praise_count\":0,\"t_amount\":\"0\"";
        ACache.get(app).put("88", new JSONObject("{\"status\":200,\"count\":0,"
                + "\"image\":{\"prefix\":\"\",\"suffix\":\"\",\"replace\":\"\"},\"data\":["
                + "{\"type\":8,\"msg_id\":\"1\"," + common + ",\"material\":{\"text\":\"好文\",\"link\":\"https://h5.app.example/a\",\"img\":\"\"}},"
                + "{\"type\":1,\"msg_id\":\"2\"," + common + ",\"material\":{\"content\":\"图文\",\"image\":[],"
                + "\"material\":\"\",\"picture\":\"\",\"desc\":\"\"}}]}"));
        HomePageActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.listview);
        assertEquals(1 + 2, list.getAdapter().getCount());
    }

    @Test
    public void taskPage() {
        Intent intent = new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "21");
        HomePageActivity a = open(intent);
        assertEquals("任务", ((TextView) a.findViewById(R.id.text_main)).getText().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.hang_iv));
        assertEquals("https://api.service.example/api/task/info/", a.findViewById(R.id.hang_iv).getTag());
        assertEquals("21", PreferenceManager.getDefaultSharedPreferences(a).getString("task_msg_id", null));
    }

    @Test
    public void homepageOfAUser() {
        Intent intent = new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "3");
        HomePageActivity a = open(intent);
        assertEquals("个人主页", ((TextView) a.findViewById(R.id.text_main)).getText().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.description_MyHome));
        assertEquals(View.GONE, visibility(a, R.id.rl_canyuactivity));
    }
}
