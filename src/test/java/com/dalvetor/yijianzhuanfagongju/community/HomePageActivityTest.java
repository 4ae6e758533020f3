/*
 * Robolectric tests that build HomePageActivity under different launch intents and stored
 * preferences, then check which views show, what tags and titles they carry, and which activity a
 * click starts. Each test seeds the default SharedPreferences (entry_id, userId) and sometimes the
 * static MainActivity.isLogin flag before open builds the activity, because the page reads them
 * while it is set up. Tests that need server replies call PrivateBackend.use or
 * StubBackend.ensureRunning first. load and the inline loops then idle the main looper until rows
 * or text arrive. Every controller opened is kept in pages so that tearDown can wind it down.
 */
package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HomePageActivity opens in each mode its callers start it in. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * Every controller built by open, in order. tearDown pauses, stops and destroys each one so
     * that no activity from one test lives on into the next.
     */
    private final List<ActivityController<HomePageActivity>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // PrivateBackend.settle runs before the pages are destroyed, and release runs last. The
        // static isLogin flag is reset in between, since it would otherwise carry over into the
        // next test.
        PrivateBackend.settle();
        for (ActivityController<HomePageActivity> page : pages) page.pause().stop().destroy();
        MainActivity.isLogin = false;
        PrivateBackend.release();
    }

    private HomePageActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity has already inflated its layout and begun its launch work.
        pages.add(Robolectric.buildActivity(HomePageActivity.class, intent).setup());
        // The controller just added is the last one, so index size minus one picks it.
        return pages.get(pages.size() - 1).get();
    }

    private static int visibility(HomePageActivity a, int id) {
        // If id is not in the current layout, findViewById gives null and this throws, which fails
        // the test instead of reporting a wrong visibility.
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void communityFeedOfTheStoredEntry() {
        // commit writes synchronously, unlike apply, so the entry id is stored before open creates
        // the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "8").commit();
        // A bare intent has no TYPE extra, so the page opens as the feed of the stored entry 8.
        // The assertions that follow read that mode off the views: the message-list tag, one list
        // header, and the join panel visible while the homepage description and hang button stay
        // hidden.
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
        // Entry 77 plus its per-entry prefs file with firstInto false are the state under which
        // this test expects the first paint to come from the cache.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("entry_id", "77").putBoolean("isApache77", true).commit();
        app.getSharedPreferences("77", 0).edit().putBoolean("firstInto", false).commit();
        // JSON fields that both cached posts share, spliced into each object, so the two differ
        // only in type, msg_id and material.
        String common = "\"status\":1,\"active_time\":\"2026-12-15 10:00:00\",\"red_logs\":[],\"praises\":[],"
                + "\"comments\":[],\"task_logs\":[],\"fuzzy\":{\"fuzzy\":1,\"enter\":1},\"uid\":3,\"name\":\"李四\","
                + "\"portrait\":\"\",\"wx\":\"\",\"vip\":0,\"t_count\":0,\"trample_count\":0,\"r_amount\":\"0\","
                + "\"census\":\"\",\"comment_count\":0,\"pub_time\":\"2026-12-15 10:00:00\",\"r_count\":\"0\","
                + "\"praise_count\":0,\"t_amount\":\"0\"";
        // Stored under key 778. The data array holds one type-8 link card with text, link and img,
        // followed by one type-1 picture-and-text post.
        ACache.get(app).put("778", new JSONObject("{\"status\":200,\"count\":0,"
                + "\"image\":{\"prefix\":\"\",\"suffix\":\"\",\"replace\":\"\"},\"data\":["
                + "{\"type\":8,\"msg_id\":\"1\"," + common + ",\"material\":{\"text\":\"好文\",\"link\":\"https://h5.app.example/a\",\"img\":\"\"}},"
                + "{\"type\":1,\"msg_id\":\"2\"," + common + ",\"material\":{\"content\":\"图文\",\"image\":[],"
                + "\"material\":\"\",\"picture\":\"\",\"desc\":\"\"}}]}"));
        HomePageActivity a = open(new Intent());
        ListView list = a.findViewById(R.id.listview);
        // One header row plus both cached posts gives 3. If the link card or the post after it
        // were dropped, the count would be 2.
        assertEquals(1 + 2, list.getAdapter().getCount());
    }

    /** The feed of entry 8 from the stand-in backend: its link card shows its title and opens its link. */
    @Test
    public void feedFromTheBackendOpensALinkCard() throws Exception {
        // use() comes before open so that requests the page makes while starting already go to
        // PrivateBackend.
        PrivateBackend.use();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "8").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        // load returns once rows beyond the header exist and the list has been laid out. find
        // needs that layout, because a ListView creates its row views only during layout.
        ListView list = load(a);
        View title = find(list, "微商文案模板");
        ((View) title.getParent()).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue, so a second call
        // would see the next one.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://h5.app.example/article/?id=1", started.getStringExtra("posturl"));
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals text exactly, or
        // null if none does. contentEquals compares against any CharSequence, spans included.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A logged-in user likes a post and comments on it; the backend takes both and the post shows them. */
    @Test
    public void likeAndCommentOnAPost() throws Exception {
        PrivateBackend.use();
        // The like and comment buttons below act for a logged-in user only while this static flag
        // is true; tearDown clears it.
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "8").putString("userId", "3").putString("userName", "李四").commit();
        HomePageActivity a = open(new Intent());
        View row = find(load(a), "今天的新品，欢迎转发");
        // Climbs from the matched text to the nearest ancestor that contains btn_good, which is
        // that post's row.
        while (row.findViewById(R.id.btn_good) == null) {
            row = (View) row.getParent();
        }
        final ListView list = a.findViewById(R.id.listview);
        row.findViewById(R.id.btn_good).performClick();
        // post is looked up again on every check, so the condition reads the adapter's current
        // item for message 101 rather than a stale reference.
        PrivateBackend.await(() -> post(list, "101").getUidPraise().contains(3));
        assertEquals(2, post(list, "101").getUidPraise().size());

        // The comment button opens the input bar, and sendIv sends whatever circleEt holds.
        row.findViewById(R.id.btn_comment).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.editTextBodyLl));
        ((TextView) a.findViewById(R.id.circleEt)).setText("好看");
        a.findViewById(R.id.sendIv).performClick();
        PrivateBackend.await(() -> post(list, "101").getComment_count() == 2);
        // The comment count is now 2 and the new comment is at index 1, after the one that was
        // already on the post.
        assertEquals("好看", post(list, "101").getReMarkList().get(1).getContent());
        // After sending, the input bar hides again.
        assertEquals(View.GONE, visibility(a, R.id.editTextBodyLl));
    }

    /** Sharing the community: its picture and text go to WeChat Moments and the loading overlay goes away. */
    @Test
    public void shareTheCommunity() throws Exception {
        StubBackend.ensureRunning();
        PrivateBackend.use();
        MainActivity.isLogin = true;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("entry_id", "8").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        TextView title = a.findViewById(R.id.text_main);
        // The title leaves its initial text once the entry's data has arrived; only then is the
        // share button clicked.
        PrivateBackend.await(() -> !"社区".contentEquals(title.getText()));
        a.findViewById(R.id.iv_right_share).performClick();
        // The loading overlay shows as soon as sharing starts, before any reply.
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_loading));
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity on the
        // next line still finds it.
        PrivateBackend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(a).getNextStartedActivity();
        // The share goes straight to the timeline screen of com.tencent.mm by explicit component,
        // with the entry's name and page address as the text extra.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", wechat.getComponent().getClassName());
        assertEquals("微商交流社区https://h5.app.example/community/?entry_id=8", wechat.getStringExtra(Intent.EXTRA_TEXT));
        PrivateBackend.await(() -> visibility(a, R.id.rl_loading) == View.GONE);
    }

    /**
     * Linear scan of the adapter for the CommBean with msgId. Header items are not CommBean and
     * are skipped by the instanceof check. Returns null if nothing matches, so the callers'
     * getters would then throw.
     */
    private static CommBean post(ListView list, String msgId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommBean && msgId.equals(((CommBean) item).getMsg_id())) {
                return (CommBean) item;
            }
        }
        return null;
    }

    /** Task 104 of the stand-in backend: its header row and its homework row are listed and drawn. */
    @Test
    public void taskPage() throws Exception {
        StubBackend.ensureRunning();
        // TYPE task with Task_msg_id opens the task page for message 104 instead of the feed.
        Intent intent = new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "104");
        HomePageActivity a = open(intent);
        assertEquals("任务", ((TextView) a.findViewById(R.id.text_main)).getText().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.hang_iv));
        assertEquals("https://api.service.example/api/task/info/", a.findViewById(R.id.hang_iv).getTag());
        // The page saves the task id it opened in the default preferences under task_msg_id.
        assertEquals("104", PreferenceManager.getDefaultSharedPreferences(a).getString("task_msg_id", null));
        ListView list = load(a);
        // Two items: the task's header row and its one homework row.
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(find(list, "已转发，截图如下"));
    }

    /** Lets the backend answer until the list has rows, then lays all of them out. */
    private static ListView load(HomePageActivity a) throws InterruptedException {
        ListView list = a.findViewById(R.id.listview);
        int headers = list.getHeaderViewsCount();
        // At most 100 rounds. Each round advances the main looper by 200 ms of app time and sleeps
        // 50 ms of real time so the HTTP threads can answer, which is about 5 s of real time at
        // worst. If rows never arrive, the callers' assertions fail afterwards.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() <= headers); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // An exact 720 x 20000 pixel size lets the list lay out every row at once, so find can
        // reach rows far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The homepage of user 3: the header shows the WeChat id and signature the backend keeps for them. */
    @Test
    public void homepageOfAUser() throws Exception {
        PrivateBackend.use();
        // TYPE Myself with ifHead isHead and Myself_uid opens user 3's homepage, which swaps the
        // join panel for the personal description.
        Intent intent = new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "3");
        HomePageActivity a = open(intent);
        assertEquals("个人主页", ((TextView) a.findViewById(R.id.text_main)).getText().toString());
        assertEquals(View.VISIBLE, visibility(a, R.id.description_MyHome));
        assertEquals(View.GONE, visibility(a, R.id.rl_canyuactivity));
        TextView weixin = a.findViewById(R.id.tv_weixin);
        // Same polling bound as load, stopping as soon as tv_weixin has any text.
        for (int i = 0; i < 100 && weixin.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals("lisi_wx", weixin.getText().toString());
        assertEquals("每天分享好物", ((TextView) a.findViewById(R.id.tv_autograph)).getText().toString());
    }
}
