package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.R;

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
