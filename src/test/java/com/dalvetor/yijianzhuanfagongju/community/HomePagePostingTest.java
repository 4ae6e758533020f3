/*
 * Robolectric tests that drive posting and row actions on HomePageActivity from end to end. They
 * cover the post-type panel and popup, paying for red packets and tasks through PayTask's static
 * paid switch, filling in the TextActivity and EditArticleActivity editors, cropping and uploading
 * homepage pictures, and the buttons inside feed and task rows. Requests go through HttpUtil to
 * PrivateBackend or StubBackend, and call insists on status 200 for every seeding request. open
 * lets the page's start-up requests answer before the main looper runs. layout, find and row then
 * locate views inside list rows.
 */
package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.beautyArticle.EditArticleActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.TextActivity;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.yijianzhuanfagongju.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Community screen: posting, list rows, the homepage's picture and text editing. */
@RunWith(RobolectricTestRunner.class)
public class HomePagePostingTest {

    private final List<ActivityController<HomePageActivity>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        PrivateBackend.settle();
        for (ActivityController<HomePageActivity> page : pages) page.pause().stop().destroy();
        MainActivity.isLogin = false;
        // The paid flag is static, so it is cleared here along with isLogin; otherwise a later
        // test would start already paid.
        PayTask.setPaid(false);
        PrivateBackend.release();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the page as setup() does, but lets the requests of its start answer before the main
     * looper runs: its 1 s opening animation moves the app's clock on, which would let the feed's
     * first load (1 s after the start) run before the entry's red-packet state came.
     */
    private HomePageActivity open(Intent intent) throws InterruptedException {
        // The lifecycle is split so that awaitAnswers can run between resume and visible, before
        // the main looper reaches the page's delayed first load.
        ActivityController<HomePageActivity> page = Robolectric.buildActivity(HomePageActivity.class, intent).create().start()
                .postCreate(null).resume();
        pages.add(page);
        PrivateBackend.awaitAnswers();
        // visible and topActivityResumed finish what setup() would have done, so clicks and popups
        // behave as on a shown page.
        return page.visible().topActivityResumed(true).get();
    }

    /** Panel, red packet gate, a picture post shown after the reload, homework of a task. */
    @Test
    public void postPicturesAndHomework() throws Exception {
        PrivateBackend.use();
        MainActivity.isLogin = true;
        prefs().edit().putString("entry_id", "8").putString("userId", "4").putString("userName", "王五").commit();
        HomePageActivity a = open(new Intent());
        TextView title = a.findViewById(R.id.text_main);
        PrivateBackend.await(() -> !"社区".contentEquals(title.getText()));
        // settle after the title changes lets the remaining start-up replies, such as the
        // red-packet state, land before the panel is used.
        PrivateBackend.settle();
        a.findViewById(R.id.rl_canyuactivity).performClick();
        // One second of looper time plays out the panel's opening, after which all four buttons
        // must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[] {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        a.findViewById(R.id.btn1).performClick();
        // Before red_send is set, btn1 opens the gift-money dialog instead of the post editor, so
        // no activity has been started.
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof GiftMoneyDialog);
        assertNull(shadowOf(a).getNextStartedActivity());
        ((TextView) gift.findViewById(R.id.gift_amount)).setText("10");
        ((TextView) gift.findViewById(R.id.gift_count)).setText("5");
        gift.findViewById(R.id.gift_pay).performClick();
        // PayTask is still unpaid, so paying fails and red_send stays 0.
        PrivateBackend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, prefs().getInt("red_send", 0));
        PayTask.setPaid(true);
        gift.findViewById(R.id.gift_pay).performClick();
        PrivateBackend.await(() -> !gift.isShowing());
        // A paid gift closes the dialog and stores red_send 1.
        assertEquals(1, prefs().getInt("red_send", 0));
        a.findViewById(R.id.rl_canyuactivity).performClick();
        // With red_send now 1, the same button opens the post editor.
        a.findViewById(R.id.btn1).performClick();
        // nanoTime makes the text unique, so posts from earlier runs on the same backend cannot
        // match.
        String text = "新品图文" + System.nanoTime();
        post(shadowOf(a).getNextStartedActivity(), text, 2);
        PrivateBackend.await(() -> find(layout(a), text) != null);
        // The first post in entry 8's feed is the one just made, and its second image URL must be
        // an uploaded one.
        JSONObject material = new JSONObject(feed()).getJSONArray("data").getJSONObject(0).getJSONObject("material");
        assertEquals(text, material.getString("content"));
        assertTrue(material.getJSONArray("image").getString(1).contains("shareapp.example/img/u"));

        String t = task();
        HomePageActivity task = open(new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", t));
        // On the task page, hang_iv opens the editor for homework; its zero photos are sent as a
        // cancelled pick.
        task.findViewById(R.id.hang_iv).performClick();
        post(shadowOf(task).getNextStartedActivity(), "作业" + text, 0);
        // The homework text must appear in the task's info reply.
        assertTrue(call(TASK, new RequestParams("msg_id", t)).toString().contains("作业" + text));
    }

    /** Post-type popup: entry 8 posts an article card and asks a task's reward to be paid; entry 10 refuses red packets. */
    @Test
    public void postTypePopupOffersTheAcceptedTypes() throws Exception {
        StubBackend.ensureRunning();
        PrivateBackend.use();
        MainActivity.isLogin = true;
        // red_send 1 lets the popup's types proceed past the red-packet check.
        prefs().edit().putString("entry_id", "8").putString("userId", "2").putInt("red_send", 1).commit();
        HomePageActivity a = open(new Intent());
        PrivateBackend.await(() -> !"社区".contentEquals(((TextView) a.findViewById(R.id.text_main)).getText()));
        PrivateBackend.settle();
        a.findViewById(R.id.iv_right_top2).performClick();
        // Opening the popup dims the window to alpha 0.5; the 0 delta demands that exact value.
        assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0);
        popup(R.id.im_beautiful_letter);
        // Robolectric records a started activity but does not launch it, so the article editor is
        // built from the recorded intent.
        EditArticleActivity article = Robolectric.buildActivity(EditArticleActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((TextView) article.findViewById(R.id.article_text)).setText("美文一篇");
        ((TextView) article.findViewById(R.id.article_link)).setText("https://h5.app.example/article/?id=2");
        article.findViewById(R.id.article_send).performClick();
        PrivateBackend.await(() -> find(layout(a), "美文一篇") != null);
        a.findViewById(R.id.iv_right_top2).performClick();
        popup(R.id.im_mission);
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((TextView) editor.findViewById(R.id.text_content)).setText("转发任务");
        ((TextView) editor.findViewById(R.id.text_money)).setText("3");
        ((TextView) editor.findViewById(R.id.text_count)).setText("3");
        editor.findViewById(R.id.text_send).performClick();
        // With PayTask unpaid, the reward cannot be paid. The editor stays open with its loading
        // view hidden, so the user can try again.
        PrivateBackend.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.text_loading).getVisibility());

        // Switching the stored entry to 10 and opening a second page checks the same popup under
        // an entry that refuses red packets.
        prefs().edit().putString("entry_id", "10").commit();
        HomePageActivity b = open(new Intent());
        PrivateBackend.await(() -> !"社区".contentEquals(((TextView) b.findViewById(R.id.text_main)).getText()));
        PrivateBackend.settle();
        b.findViewById(R.id.iv_right_top2).performClick();
        popup(R.id.im_red);
        assertEquals("这里不能发红包哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    private static void popup(int id) {
        // Clicks id inside the content of the last popup window the app showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** In the post editor that PhotoPicker opened: picks the photos, writes the text, sends. */
    private static void post(Intent editor, String text, int photos) throws Exception {
        // setup launches the editor, which immediately starts a picker for a result; that request
        // is answered below.
        TextActivity e = Robolectric.buildActivity(TextActivity.class, editor).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(e).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // Each URI gets a fresh PNG stream. The first creates the ClipData and the rest are
        // appended, so with 0 photos there is no ClipData and the result is sent as cancelled.
        for (int i = 0; i < photos; i++) {
            Uri uri = Uri.parse("content://photos.example/" + i);
            shadowOf(e.getContentResolver()).registerInputStream(uri, png());
            if (i == 0) {
                picked.setClipData(new ClipData("photos", new String[] {"image/png"}, new ClipData.Item(uri)));
            } else {
                picked.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        shadowOf(e).receiveResult(chooser.intent, photos > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        // The editor's loading view hides once the picked photos are handled, and only then is the
        // text written.
        PrivateBackend.await(() -> e.findViewById(R.id.text_loading).getVisibility() == View.GONE);
        ((TextView) e.findViewById(R.id.text_content)).setText(text);
        e.findViewById(R.id.text_send).performClick();
        // isFinishing becomes true once the editor has sent the post and closed itself.
        PrivateBackend.await(e::isFinishing);
    }

    /** User 4's cover and logo picked, cropped, uploaded, shown after the reload; the bio edited, saved. */
    @Test
    public void editTheHomepagePictureAndBio() throws Exception {
        StubBackend.ensureRunning();
        prefs().edit().putString("userId", "4").commit();
        Intent home = new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", "4");
        HomePageActivity a = open(home);
        // The page stores edit as 1 once it has user 4's own-page data; the pictures are clicked
        // only after that.
        PrivateBackend.await(() -> prefs().getInt("edit", 0) == 1);
        a.onActivityResult(204, Activity.RESULT_CANCELED, null);  // the crop screen cancelled
        ACache cache = ACache.get(a);
        for (int view : new int[] {R.id.picture, R.id.logo}) {
            // These cache keys hold user 4's current logo and cover. The value before the click is
            // kept, so that a change shows the upload was applied.
            String key = view == R.id.logo ? "4fAcLogin" : "4facPict", before = cache.getAsString(key);
            a.findViewById(view).performClick();
            // Item 1 of the chooser dialog leads to a gallery pick started for a result.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
            Uri picked = Uri.parse("content://media/external/images/media/7");
            shadowOf(a.getContentResolver()).registerInputStream(picked, png());
            shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
            Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
            // The crop activity is only created, and the result code and intent it has set are
            // handed back to the page as if the crop screen had returned.
            Activity cropper = Robolectric.buildActivity(KSYCropPhotoActivity.class, crop).create().get();
            shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            PrivateBackend.await(() -> !cache.getAsString(key).equals(before));
        }

        String bio = "新简介" + System.nanoTime();
        a.findViewById(R.id.ll_jianjie).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(bio);
        // The positive button saves the bio; idle runs the follow-up work posted on the main
        // looper.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrivateBackend.settle();
        // Reopening the homepage shows that the bio was saved where the page loads it from, not
        // only set on the old view.
        TextView shown = open(home).findViewById(R.id.tv_autograph);
        PrivateBackend.await(() -> bio.contentEquals(shown.getText()));
    }

    /** Task rows: each video homework plays its own video; one is kept on cancel, deleted on confirm. */
    @Test
    public void taskVideoRowsPlayTheirOwnVideo() throws Exception {
        PrivateBackend.use();
        String t = task();
        for (String uid : new String[] {"1", "3"}) {
            // Two type-3 video homeworks from users 1 and 3 on the same task, each with its own
            // file URL.
            call(SAVE, new RequestParams("uid", uid, "type", "3", "msg_id", t,
                    "content", "视频作业" + uid, "material", MEDIA + "hw" + uid + ".mp4"));
        }
        // The task's info fetched as uid 2 is cached under 9 + msg id + task, and the page is
        // opened with Task_msg_id 9 + msg id, the same prefix.
        ACache.get(RuntimeEnvironment.getApplication()).put("9" + t + "task", call(TASK, new RequestParams("msg_id", t, "uid", "2")));
        prefs().edit().putString("userId", "2").commit();
        HomePageActivity a = open(new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", "9" + t));
        ListView list = layout(a);
        for (String uid : new String[] {"1", "3"}) {
            // Each row's play button must start the player with that row's own URL, not another
            // row's.
            row(find(list, "视频作业" + uid), R.id.rl_play_video_copy).performClick();
            assertEquals(MEDIA + "hw" + uid + ".mp4", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        }
        // Negative first, then positive. The condition ties the button to presence: after cancel
        // the row must remain, after confirm it must be gone.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            row(find(list, "视频作业1"), R.id.delete_own).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PrivateBackend.await(() -> (button == AlertDialog.BUTTON_NEGATIVE) == (find(layout(a), "视频作业1") != null));
        }
    }

    /** Homework review: the task's poster approves one homework (its row shows the reward) and rejects another. */
    @Test
    public void taskPosterApprovesAndRejectsHomework() throws Exception {
        StubBackend.ensureRunning();
        String t = task();
        for (String uid : new String[] {"1", "3"}) {
            call(SAVE, new RequestParams("uid", uid, "type", "1", "msg_id", t, "content", "作业" + uid + t, "image", "[]"));
        }
        prefs().edit().putString("userId", "2").commit();
        HomePageActivity a = open(new Intent().putExtra("TYPE", "task").putExtra("Task_msg_id", t));
        PrivateBackend.await(() -> find(layout(a), "作业3" + t) != null);
        for (String uid : new String[] {"1", "3"}) {
            // The poster reviews uid 1's homework with iv_top2 and uid 3's with iv_top1,
            // confirming each through the dialog's negative button.
            row(find(layout(a), "作业" + uid + t), "1".equals(uid) ? R.id.iv_top2 : R.id.iv_top1).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // The approved row shows the 1.00 reward set by task, and the rejected row hides its
        // review button.
        PrivateBackend.await(() -> row(find(layout(a), "作业3" + t), R.id.iv_top1).getVisibility() == View.GONE
                && "¥1.00".contentEquals(((TextView) row(find(layout(a), "作业1" + t), R.id.tv_income)).getText()));
        org.json.JSONArray rows = call(TASK, new RequestParams("msg_id", t)).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            String content = rows.getJSONObject(i).getJSONObject("material").getString("content");
            // On the backend, uid 1's approved homework has status 1 and every other row returned
            // has status 4.
            assertEquals(content.startsWith("作业1") ? 1 : 4, rows.getJSONObject(i).getInt("status"));
        }
    }

    /** Feed rows: voice plays and pauses, video and photos open, red packet grabbed, own post deleted. */
    @Test
    public void feedRowsPlayGrabAndDelete() throws Exception {
        PrivateBackend.use();
        // Every data source gets default media info, so the voice and video URLs can be prepared
        // without registering each one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        String gone = "要删除的动态" + System.nanoTime();
        // desc 3 is the voice post's length, the 3 s that the playback below runs out.
        call(SAVE, new RequestParams("uid", "3", "entry_id", "8", "type", "2", "content", "语音动态", "material", MEDIA + "v.mp3", "desc", "3"));
        call(SAVE, new RequestParams("uid", "3", "entry_id", "8", "type", "3", "content", "视频动态", "material", MEDIA + "v.mp4"));
        // image is a comma-separated pair of URLs, so the post shows two photos.
        call(SAVE, new RequestParams("uid", "3", "entry_id", "8", "type", "1", "content", gone, "image", MEDIA + "a.png," + MEDIA + "b.png"));
        MainActivity.isLogin = true;
        prefs().edit().putString("entry_id", "8").putString("userId", "3").putString("userName", "李四").putInt("red_send", 1).commit();
        HomePageActivity a = open(new Intent());
        PrivateBackend.await(() -> find(layout(a), gone) != null && find(layout(a), "恭喜发财，大吉大利") != null);

        View voice = row(find(layout(a), "语音动态"), R.id.rl_play_voice);
        // Clicks in turn: play, pause, play again. Then, after playback has ended, a fourth click
        // must leave the player held in mPlayer in state END.
        voice.performClick();
        assertEquals(View.VISIBLE, row(voice, R.id.animation_voice).getVisibility());
        voice.performClick();
        assertEquals(View.GONE, row(voice, R.id.animation_voice).getVisibility());
        voice.performClick();
        MediaPlayer played = ReflectionHelpers.getField(a, "mPlayer");
        PrivateBackend.await(() -> row(voice, R.id.animation_voice).getVisibility() == View.GONE);  // its 3 s are over
        voice.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());

        row(find(layout(a), "视频动态"), R.id.rl_play_video_copy).performClick();
        assertEquals(MEDIA + "v.mp4", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

        // The red-packet row's grab button opens a dialog whose rob_gift claims the packet as 李四;
        // the feed then records the grab under that name.
        row(find(layout(a), "恭喜发财，大吉大利"), R.id.rl_get_red).performClick();
        Dialog grab = ShadowDialog.getLatestDialog();
        grab.findViewById(R.id.rob_gift).performClick();
        PrivateBackend.await(() -> !grab.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功抢到"));
        assertTrue(feed().contains("\"desc\":\"抢到了\",\"name\":\"李四\""));

        ViewGroup photos = (ViewGroup) row(find(layout(a), gone), R.id.multiImagView);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(1).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(1, viewer.getIntExtra(ImagePagerActivity.INTENT_POSITION, 0));
        assertEquals(MEDIA + "b.png", viewer.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS).get(1));

        row(find(layout(a), gone), R.id.delete_own).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PrivateBackend.await(() -> find(layout(a), gone) == null);
        assertFalse(feed().contains(gone));
    }

    /**
     * A 40 x 30 bitmap compressed to PNG gives bytes that decode as an image. A new stream is made
     * on each call because a stream is used up once read.
     */
    private static ByteArrayInputStream png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return new ByteArrayInputStream(png.toByteArray());
    }

    private static final String SAVE = "https://api.app.example/save/messages/", MEDIA = "https://api.app.example/media/",
            TASK = "https://api.service.example/api/task/info/";

    /**
     * Posts a type-5 task by uid 2 in entry 8 with money 1.00 and count 3, and returns the msg_id
     * from the reply.
     */
    private static String task() throws Exception {
        return call(SAVE, new RequestParams("uid", "2", "entry_id", "8", "type", "5", "content", "任务", "image", "[]",
                "money", "1.00", "count", "3")).getString("msg_id");
    }

    /**
     * The whole feed of entry 8 as JSON text, used to search for posts and grab records.
     */
    private static String feed() throws Exception {
        return call("https://api.service.example/api/get/messages/", new RequestParams("entry_id", "8")).toString();
    }

    /**
     * Any failure here yields status 0, and status 200 is asserted, so a refused request fails the
     * test at once. url == SAVE compares references, so only the SAVE constant itself is posted;
     * an equal but separate string would be sent as GET.
     */
    private static JSONObject call(String url, RequestParams params) throws Exception {
        final String[] body = new String[1];
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes);
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable e) {
                // JSONObject parses leniently and accepts the unquoted key, giving status 0.
                body[0] = "{status:0}";
            }
        };
        if (url == SAVE) HttpUtil.post(url, params, handler);
        else HttpUtil.get(url, params, handler);
        PrivateBackend.await(() -> body[0] != null);
        assertEquals(200, new JSONObject(body[0]).getInt("status"));
        return new JSONObject(body[0]);
    }

    /**
     * Lays the list out at a fixed 720 x 20000 each time, so rows added since the last call get
     * views that find can reach.
     */
    private static ListView layout(HomePageActivity a) {
        ListView list = a.findViewById(R.id.listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    private static View find(View v, String text) {
        // Returns the first TextView, searching depth first, whose text equals text exactly, or
        // null if there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static View row(View inRow, int id) {
        while (inRow.findViewById(id) == null) inRow = (View) inRow.getParent();
        return inRow.findViewById(id);
    }
}
