/*
 * Tests the red-packet grab dialog under Robolectric, running against PrivateBackend, by checking
 * the toasts, broadcasts and RedLogs entries that each grab leaves behind. Every test first writes
 * the user's prefs and builds a host activity. It then calls grab, which shows the dialog, clicks
 * rob_gift and blocks until the backend has answered and the dialog has closed. The constructor
 * form and the host activity together decide which page hears about the grab: the post's
 * presenter, a live room, a topic page or the job list. setUp must run before each test and
 * releaseBackend after it.
 */
package com.dalvetor.yijianzhuanfagongju.friendCircleFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.LiveAudio.LiveAudioActivity;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.CommBean;
import com.dalvetor.yijianzhuanfagongju.bean.RedLogs;
import com.dalvetor.yijianzhuanfagongju.community.mvp.contract.CircleContract;
import com.dalvetor.yijianzhuanfagongju.community.mvp.presenter.CirclePresenter;
import com.dalvetor.yijianzhuanfagongju.tabFragment.topic.TopicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RobGiftMoneyDialogTest {
    /**
     * The same Application the activities run in, so the prefs written here are the ones they
     * read, and their broadcasts can be read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseBackend() {
        PrivateBackend.release();
    }

    @Before
    public void setUp() throws Exception {
        PrivateBackend.use();
        // Gives every data source an empty MediaInfo, so any MediaPlayer a host activity prepares
        // does not fail for lack of media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void postGrabAddsTheShareToTheRowOncePerUser() throws Exception {
        prefs("4", "王五", 1);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CommBean post = new CommBean();
        post.setRedLogsList(new ArrayList<RedLogs>());
        List<String> updates = new ArrayList<>();
        // Each call made on the view adds only its method name to updates, so the test can check
        // exactly which view updates the presenter asked for.
        CircleContract.View view = (CircleContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CircleContract.View.class}, (p, m, a) -> updates.add(m.getName()));
        CirclePresenter presenter = new CirclePresenter(view, screen);

        RobGiftMoneyDialog dialog = grab(new RobGiftMoneyDialog(screen, "103", "恭喜发财，大吉大利", post, presenter, true));
        // The test expects the edit view to hold only the leading "恭喜发财，" of the greeting
        // "恭喜发财，大吉大利".
        assertEquals("恭喜发财，", ((TextView) dialog.findViewById(R.id.edit)).getText().toString());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("成功抢到\\d+\\.\\d\\d元，已存入你的钱包"));
        // The amount is cut from the toast between its fourth character and "元". For example,
        // "成功抢到1.23元，已存入你的钱包" gives "1.23", which must equal the price recorded for 王五.
        assertEquals(toast.substring(4, toast.indexOf('元')), post.getRedLogsList().get(0).getPrice());
        assertEquals("王五", post.getRedLogsList().get(0).getName());
        assertEquals("[updateMessage]", updates.toString());

        // A second grab by the same user on the same post is refused with a toast, and the log
        // keeps its single entry.
        grab(new RobGiftMoneyDialog(screen, "103", "恭喜发财，大吉大利", post, presenter, true));
        assertEquals("你已经抢过这个红包了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, post.getRedLogsList().size());
    }

    @Test
    public void liveGrabNeedsASentRedPacketThenTopicAndCloudGrabsTellTheirPages() throws Exception {
        prefs("1", "张三", 0);
        MainActivity.isLogin = true;
        LiveAudioActivity live = Robolectric.buildActivity(LiveAudioActivity.class).setup().get();
        RobGiftMoneyDialog dialog = new RobGiftMoneyDialog(live, "1", "直播红包", "1");
        dialog.show();
        dialog.findViewById(R.id.rob_gift).performClick();
        // With red_send at 0 the click is refused, and a xinyonghu broadcast is sent. The dialog
        // stays open, which is why grab below can reuse it.
        assertEquals("亲，先发一个红包就能抢所有的红包了哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("android.xinyonghu", lastBroadcast().getAction());

        // Setting red_send to 1 lets the same open dialog succeed on the next click.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("red_send", 1).commit();
        grab(dialog);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功抢到"));

        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class).setup().get();
        grab(new RobGiftMoneyDialog(topic, "1", "话题红包"));
        Intent reward = lastBroadcast();
        assertEquals("android.topic.hongbao", reward.getAction());
        assertEquals("张三", reward.getStringExtra("name"));
        // The broadcast's price must appear in the success toast, which ties the two to the same
        // grab.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(reward.getStringExtra("price")));

        Activity jobs = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain host activity with the boolean form makes the grab end with a broadcast that
        // updates the job list.
        grab(new RobGiftMoneyDialog(jobs, "103", "7", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功抢到"));
        assertEquals("android.yunjob_list_updata", lastBroadcast().getAction());
    }

    private void prefs(String uid, String name, int redSend) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", uid).putString("userName", name)
                .putInt("red_send", redSend).commit();
    }

    /** Opens the packet and waits until the backend answered and the dialog closed. */
    private static RobGiftMoneyDialog grab(RobGiftMoneyDialog dialog) throws InterruptedException {
        // The dialog is shown only when it is not already open, so a dialog that stayed open after
        // a refused click can be clicked again.
        if (!dialog.isShowing()) dialog.show();
        dialog.findViewById(R.id.rob_gift).performClick();
        // The dialog closing is taken as the sign that the backend reply has been handled.
        PrivateBackend.await(() -> !dialog.isShowing());
        return dialog;
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Returns the last broadcast in send order. It throws if nothing has been sent yet.
        return sent.get(sent.size() - 1);
    }
}
