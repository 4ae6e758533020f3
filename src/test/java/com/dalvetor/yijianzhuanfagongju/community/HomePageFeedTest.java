/*
 * Robolectric tests of HomePageActivity's community page, all against PrivateBackend, which setUp
 * switches on. They cover feed paging and refresh, personal pages, the entry header, red-rain
 * timing and sound, the manager panel, video upload, the live player and reloads driven by
 * broadcasts. Tests seed posts through call, which sends a real request through HttpUtil and
 * returns the JSON reply. They then open the page and read its list through rows. Each opened
 * controller is kept in pages and torn down after settle, and the static login flag is reset.
 */
package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.forwardVideo.RefreshLayout;
import com.dalvetor.yijianzhuanfagongju.redRain.RedRainActivity;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Community page: feed, header, red rain, admin, video upload, live, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFeedTest {
    private SharedPreferences sp;
    private final List<ActivityController<HomePageActivity>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PrivateBackend.use();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Gives the bundled red-rain sound a 60 s duration so ShadowMediaPlayer can prepare and
        // play it. Without registered media info, ShadowMediaPlayer fails on setDataSource for
        // that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.repeatred1), new ShadowMediaPlayer.MediaInfo(60000, 0));  // the red-rain sound
    }

    @After
    public void tearDown() {
        PrivateBackend.settle();
        for (ActivityController<HomePageActivity> page : pages) page.pause().stop().destroy();
        MainActivity.isLogin = false;
        PrivateBackend.release();
    }

    private HomePageActivity open(Intent intent) {
        pages.add(Robolectric.buildActivity(HomePageActivity.class, intent).setup());
        return pages.get(pages.size() - 1).get();
    }

    /**
     * Sends one request whose params come as alternating name, value pairs, so an odd count
     * throws. The reply goes into a one-element array because the anonymous handler can only write
     * through an effectively final local. A failure is turned into JSON whose status is the HTTP
     * code, so callers can assert on status either way.
     */
    private static JSONObject call(boolean post, String url, String... params) throws Exception {
        RequestParams p = new RequestParams();
        for (int i = 0; i < params.length; i += 2) p.put(params[i], params[i + 1]);
        final String[] reply = new String[1];
        AsyncHttpResponseHandler h = new AsyncHttpResponseHandler() {
            public void onSuccess(int i, Header[] headers, byte[] bytes) { reply[0] = new String(bytes); }
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable t) { reply[0] = "{\"status\":" + i + "}"; }
        };
        if (post) HttpUtil.post(url, p, h); else HttpUtil.get(url, p, h);
        PrivateBackend.await(() -> reply[0] != null);
        return new JSONObject(reply[0]);
    }

    /**
     * Starts at 1 to skip the single header row. Type-8 link cards contribute their text, and
     * every other type contributes its content. Returns an empty list while there is no adapter.
     */
    private static List<String> rows(HomePageActivity a) {
        ListView list = a.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            CommBean b = (CommBean) list.getItemAtPosition(i);
            out.add(b.getType() == 8 ? b.getText() : b.getContent());
        }
        return out;
    }

    /**
     * Publishes a type-1 post without images and fails the test unless the reply status is 200.
     */
    private static void post(String uid, String entry, String content) throws Exception {
        assertEquals(200, call(true, "https://api.app.example/save/messages/", "uid", uid, "type", "1", "entry_id", entry,
                "content", content, "image", "[]").getInt("status"));
    }

    /** The posts made, newest first, ten a page; the list's end loads the next by the cursor; a pull, a new one. */
    @Test
    public void feedPagesAndRefreshes() throws Exception {
        sp.edit().putString("entry_id", "10").putString("userId", "1").commit();
        // Eleven posts, one more than a page of ten, so the second page holds exactly one.
        for (int i = 1; i <= 11; i++) post("1", "10", "新品" + i);
        HomePageActivity a = open(new Intent());
        PrivateBackend.await(() -> rows(a).size() == 10);
        // Newest first: index 0 is 新品11 and index 9 is 新品2.
        for (int i = 0; i < 10; i++) assertEquals("新品" + (11 - i), rows(a).get(i));
        PrivateBackend.settle();  // the entry's sort order, which the next page's cursor follows, has come

        ListView list = a.findViewById(R.id.listview);
        ((RefreshLayout) a.findViewById(R.id.swiperefreshlayout)).onScroll(list, 5, 6, list.getAdapter().getCount());
        PrivateBackend.await(() -> rows(a).size() > 10);
        // The only older post, 新品1, lands at index 10.
        assertEquals("新品1", rows(a).get(10));

        post("3", "10", "刚发的");
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, because the layout offers no getter for it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(a.findViewById(R.id.swiperefreshlayout), "mListener");
        pull.onRefresh();
        PrivateBackend.await(() -> rows(a).indexOf("刚发的") == 0);
        // A pull reloads only the first page: the new post, then 新品11 down to 新品3. That is still
        // ten rows, so 新品3 sits at index 9.
        assertEquals(10, rows(a).size());
        assertEquals("新品3", rows(a).get(9));
    }

    /** A user's homepage lists their posts in the entry; own page (person_id), in all. */
    @Test
    public void personalPagesListTheirUsersPosts() throws Exception {
        sp.edit().putString("entry_id", "8").putString("userId", "1").commit();
        // The Myself page lists user 3's posts in the stored entry only, so the red-rain post from
        // another entry is absent. The person_id page opened next is not limited to one entry.
        HomePageActivity a = open(new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "3"));
        PrivateBackend.await(() -> rows(a).size() > 0);
        assertTrue(rows(a).contains("今天的新品，欢迎转发"));
        assertFalse(rows(a).contains("红包雨红包"));
        HomePageActivity own = open(new Intent().putExtra("person_id", "3"));
        PrivateBackend.await(() -> rows(own).size() > 0);
        assertTrue(rows(own).contains("红包雨红包"));
        assertTrue(rows(own).contains("今天的新品，欢迎转发"));
        // The bound is inclusive because list positions are shifted by the header: rows index 0 is
        // list position 1.
        for (int i = 1; i <= rows(own).size(); i++) assertEquals(3, ((CommBean) ((ListView) own.findViewById(R.id.listview)).getItemAtPosition(i)).getUid());
    }

    /** Entry title, name, privileges, accepted post types; praise header; carousel. */
    @Test
    public void headerOfTheCommunity() throws Exception {
        MainActivity.isLogin = true;
        sp.edit().putString("entry_id", "8").putString("userId", "2").commit();
        HomePageActivity a = open(new Intent());
        TextView title = a.findViewById(R.id.text_main);
        // The title changes to the entry's name once the header reply has been applied; every
        // check below depends on that reply.
        PrivateBackend.await(() -> "微商交流社区".contentEquals(title.getText()));
        assertEquals("一键转发社区", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rl_praise).getVisibility());  // no pro_id stored
        // The header reply is copied into preferences as the manager and red_send flags for user
        // 2.
        assertEquals(1, sp.getInt("manager", 0));
        assertEquals(1, sp.getInt("red_send", 0));
        // acceptList is private, so it is read by reflection. Its toString shows the accepted post
        // types in order.
        assertEquals("[1, 2, 3, 4, 5, 8]", ReflectionHelpers.getField(a, "acceptList").toString());
        TextView reward = a.findViewById(R.id.btn_share_priase);
        PrivateBackend.await(() -> "扩散集赞 每个赞0.01元".contentEquals(reward.getText()));
        RecyclerView carousel = a.findViewById(R.id.top_lunbo);
        PrivateBackend.await(() -> carousel.getAdapter() != null);
        // The carousel receives its adapter only once its data has arrived, and it then holds two
        // slides.
        assertEquals(2, carousel.getAdapter().getItemCount());
    }

    /** Entry 9 rains in turns: the ticker flips the panels; red packets, sound only in the rain. */
    @Test
    public void redRainIntervalShowsRedPacketsOnlyInTheRain() throws Exception {
        sp.edit().putString("entry_id", "9").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        View rain = a.findViewById(R.id.rl_beaginRed), wait = a.findViewById(R.id.rl_waitRed);
        PrivateBackend.await(() -> rain.getVisibility() == View.VISIBLE || wait.getVisibility() == View.VISIBLE);
        PrivateBackend.await(() -> rows(a).size() > 0);
        // Whichever panel shows first, the test waits for one flip, so each turn below starts
        // right at a change.
        boolean raining = rain.getVisibility() == View.VISIBLE;
        PrivateBackend.await(() -> (rain.getVisibility() == View.VISIBLE) != raining);
        // Two turns cover one rain phase and one wait phase, in whichever order they come.
        for (int turn = 0; turn < 2; turn++) {
            boolean now = rain.getVisibility() == View.VISIBLE;
            assertEquals(!now, wait.getVisibility() == View.VISIBLE);
            assertEquals(now, rows(a).contains("红包雨红包"));
            // During rain the list holds the red-packet row plus at least one other row; outside
            // rain it holds at least one row.
            assertTrue(rows(a).size() > (now ? 1 : 0));
            // mediaPlayer1 is private and read by reflection. It must be playing whenever the rain
            // panel shows.
            if (now) assertTrue(((MediaPlayer) ReflectionHelpers.getField(a, "mediaPlayer1")).isPlaying());
            PrivateBackend.await(() -> (rain.getVisibility() == View.VISIBLE) != now);
        }
        // Later the page puts a new MediaPlayer in mediaPlayer1. The old one must have been
        // released, which ShadowMediaPlayer records as state END.
        MediaPlayer sound = ReflectionHelpers.getField(a, "mediaPlayer1");
        PrivateBackend.await(() -> ReflectionHelpers.getField(a, "mediaPlayer1") != sound);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    /** The countdown reaches a round and opens the grab window; a tap in it opens the red rain. */
    @Test
    public void redRainCountdownOpensTheGrabWindow() throws Exception {
        sp.edit().putString("entry_id", "9").putString("userId", "1").putString("red_rain_id", "1").commit();
        HomePageActivity a = open(new Intent());
        View area = a.findViewById(R.id.iv_red_area), countdown = a.findViewById(R.id.tv_countdown);
        // end_url appears in preferences once the red-rain data has come back, and by then the red
        // area is shown.
        PrivateBackend.await(() -> sp.getString("end_url", null) != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_red_area).getVisibility());
        // A tap before the countdown ends only toasts and starts nothing.
        area.performClick();
        assertTrue(ShadowToast.showedToast("请等时间到了，就会下红包雨~"));  // the live player may toast its own error later
        // Message 8901 is fed straight to the page's public handler, up to 400 times, instead of
        // waiting on the clock. The loop stops as soon as the countdown view hides.
        for (int i = 0; i < 400 && countdown.getVisibility() == View.VISIBLE; i++) a.handle.handleMessage(a.handle.obtainMessage(8901));
        assertEquals(View.GONE, countdown.getVisibility());
        area.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(RedRainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** A manager on a user's page mutes them for a day, deletes their posts (not the manager's bullet screens). */
    @Test
    public void managerMutesAndDeletesAUser() throws Exception {
        // User 4 needs a post in entry 10 before the manager opens their page, so that the delete
        // below has something to remove.
        post("4", "10", "王五的第一条");
        // manager 1 in preferences is what makes the admin panel visible on another user's page.
        sp.edit().putString("entry_id", "10").putString("userId", "1").putInt("manager", 1).commit();
        HomePageActivity a = open(new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "4"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_admin).getVisibility());
        TextView operation = a.findViewById(R.id.tv_operation);
        // The panel's tv_operation fills in once user 4's details arrive; the buttons are clicked
        // only after that.
        PrivateBackend.await(() -> "13800000004".contentEquals(operation.getText()));
        a.findViewById(R.id.btn_one).performClick();
        PrivateBackend.await(() -> "禁言一天成功".equals(ShadowToast.getTextOfLatestToast()));
        // A muted user's new post is refused with 403, which call's failure branch reports as the
        // status.
        assertEquals(403, call(true, "https://api.app.example/save/messages/", "uid", "4", "type", "1", "entry_id", "10",
                "content", "禁言中", "image", "[]").getInt("status"));
        a.findViewById(R.id.btn_delect).performClick();
        PrivateBackend.settle();
        // An empty entry_id with uid 4 asks for user 4's posts across all entries, and none are
        // left.
        assertEquals(0, call(false, "https://api.service.example/api/get/messages/", "entry_id", "", "uid", "4").getJSONArray("data").length());
        // The manager's own single bullet screen survives the user's deletion.
        assertEquals(1, call(false, "https://api.backend.example/api/train/video/delete/bullet/screen", "uid", "1").getInt("count"));
    }

    /** A picked local video is uploaded, its progress shown. */
    @Test
    public void pickedVideoIsUploaded() throws Exception {
        sp.edit().putString("entry_id", "8").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        // A temp file of 200,000 zero bytes, so the upload has real content and a nonzero length
        // to report progress on.
        File video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        Files.write(video.toPath(), new byte[200_000]);
        Uri uri = Uri.parse("content://h6.album/video/7");
        // The DATA column maps to index 0 and every other column to 1. getString always returns
        // the file path and getLong always returns its length, so any query on this URI reads the
        // temp file's path and size.
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {  // the picked video's path and size
            public int getColumnIndex(String column) { return MediaStore.MediaColumns.DATA.equals(column) ? 0 : 1; }
            public int getColumnIndexOrThrow(String column) { return getColumnIndex(column); }
            public boolean moveToFirst() { return true; }
            public String getString(int i) { return video.getPath(); }
            public long getLong(int i) { return video.length(); }
            public void close() { }
        });
        // A result code of -1 equals Activity.RESULT_OK. The picked URI arrives as if the picker
        // had returned it.
        a.onActivityResult(121, -1, new Intent().setData(uri));
        // The progress panel shows at once and hides when the upload ends, followed by the success
        // toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_progress).getVisibility());
        PrivateBackend.await(() -> a.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // A positive final progress shows that the bar was updated during the upload, not only
        // hidden.
        assertTrue(((ProgressBar) a.findViewById(R.id.bar)).getProgress() > 0);
    }

    /** Entry 9 is live: the player shows; its close button hides it. */
    @Test
    public void livePlayerOfALiveEntry() throws Exception {
        sp.edit().putString("entry_id", "9").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        View live = a.findViewById(R.id.live_layout);
        // The live layout shows only after entry 9's live state has arrived.
        PrivateBackend.await(() -> live.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.close_live).performClick();
        assertEquals(View.GONE, live.getVisibility());
    }

    /** WeChat paid, a red packet (android.fc.back hides the loading overlay) and a post sent reload the feed. */
    @Test
    public void broadcastsReloadTheFeed() throws Exception {
        post("1", "10", "红包前");
        sp.edit().putString("entry_id", "10").putString("userId", "1").commit();
        HomePageActivity a = open(new Intent());
        PrivateBackend.await(() -> rows(a).size() > 0);
        // showLoading is static, so it is called on the class and acts on the open page's overlay.
        HomePageActivity.showLoading();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_loading).getVisibility());
        post("1", "10", "红包后");
        // With wx_pay_type 6 and red_send 0, the payment broadcast is treated as a red-packet
        // payment; afterwards red_send becomes 1.
        sp.edit().putString("wx_pay_type", "6").putInt("red_send", 0).commit();
        // The broadcast is delivered through the main looper, which idle then runs, firing both
        // the payment receiver and the android.fc.back it sends.
        a.sendBroadcast(new Intent("android.wx.pay").putExtra("status", "success"));  // sends android.fc.back
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("任务发布成功"));
        assertEquals(1, sp.getInt("red_send", 0));
        assertEquals(View.GONE, a.findViewById(R.id.rl_loading).getVisibility());
        assertEquals("红包发送成功，红包雨来的时候就可以抢了", ShadowToast.getTextOfLatestToast());
        // The payment also reloads the feed, so the post made after the page opened moves to the
        // top.
        PrivateBackend.await(() -> rows(a).indexOf("红包后") == 0);
        post("1", "10", "又一条");
        // android.fc.update.now also reloads: 又一条 first, then 红包后.
        a.sendBroadcast(new Intent("android.fc.update.now"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        PrivateBackend.await(() -> rows(a).indexOf("又一条") == 0 && rows(a).indexOf("红包后") == 1);
    }
}
