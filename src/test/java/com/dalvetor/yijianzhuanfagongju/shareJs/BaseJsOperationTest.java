/*
 * Tests the JavaScript bridge of a web page by calling page.js methods on a WebPage and then
 * checking what the bridge produced. The checks cover the javascript: URLs it loads back into the
 * page, the activities it starts, and the toasts, clipboard text and files it leaves behind.
 * WebPage.idle is enough for work the bridge finishes on the main looper, while WebPage.await
 * polls for results that depend on backend replies or downloads. StubBackend is started once for
 * the whole class, before any page asks it for anything, and PrivateBackend.settle runs after each
 * test so that pending backend work does not reach the next one.
 */
package com.dalvetor.yijianzhuanfagongju.shareJs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import com.dalvetor.yijianzhuanfagongju.LiveAudio.LiveAudioActivity;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.activitys.EditTopAdActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCoreWebViewActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.teacher.EditableTeacherActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.teacher.TeacherActivity;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.video.play.PLVerticalPlayActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The page's bridge as KSYCoreWebViewActivity attaches it; the stand-in backend answers. */
@RunWith(RobolectricTestRunner.class)
public class BaseJsOperationTest {
    /**
     * These Base64 bytes are decoded and written to photo.png, which then serves as the picture
     * that the album returns.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        StubBackend.ensureRunning();
    }

    @After
    public void settle() {
        PrivateBackend.settle();
    }

    @Test
    public void pageGetsVersionUserNameAndStatusTips() throws Exception {
        // The name contains a double quote to check escaping: 李"四 must reach the page as
        // setUserName("李\"四"). The double-quoted form differs from the single-quoted arguments
        // passed to setVersion.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userName", "李\"四").commit();
        WebPage page = new WebPage("https://h5.m.sharehub.example/index.html");
        page.js.getVersion();
        WebPage.idle();
        assertEquals("javascript:setVersion('yijianzhuanfagongju','1','1.0')", page.lastUrl());
        page.js.getUserName();
        WebPage.idle();
        assertEquals("javascript:setUserName(\"李\\\"四\")", page.lastUrl());

        // The saved file takes its name from the URL's last segment, so ".../img/clip" becomes
        // DCIM/Camera/clip.png. The statusTips callback arrives only after the download, which is
        // why the test awaits it rather than idling.
        page.js.downloadVideoAction("https://api.app.example/img/clip");
        WebPage.await(() -> page.lastUrl().contains("statusTips"));
        assertEquals("javascript:statusTips('已经保存到相册')", page.lastUrl());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.png").length() > 0);
    }

    @Test
    public void albumPhotoIsCroppedAndUploadedForThePageACancelChangesNothingAndTheHeaderEditReloads() throws Exception {
        WebPage page = new WebPage("https://h5.m.sharehub.example/vhome/edit");
        ShadowActivity host = shadowOf(page.activity);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.decode(PNG_1X1, Base64.DEFAULT));
        }
        // The cancelled pick runs first and, with null data, must start nothing. The OK pick is
        // therefore the only one that leads on, so the next activity started for a result after
        // the loop must be the cropper.
        for (int resultCode : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            page.js.takePhotoForVhome("1");
            WebPage.idle();
            // Item 1 of the chooser dialog is the album, as the REQ_CODE_GALLERY request code
            // confirms.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
            assertEquals(BaseJsOperation.REQ_CODE_GALLERY, gallery.requestCode);
            host.receiveResult(gallery.intent, resultCode,
                    resultCode == Activity.RESULT_OK ? new Intent().setData(Uri.fromFile(photo)) : null);
        }
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        assertEquals(KSYCropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The "1" passed to takePhotoForVhome arrives at the cropper as its scale extra.
        assertEquals("1", crop.intent.getStringExtra("scale"));
        // The real crop activity runs with the intent it was given, and its result code and intent
        // are fed back to the page as the crop result.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(KSYCropPhotoActivity.class, crop.intent).setup().get());
        host.receiveResult(crop.intent, cropper.getResultCode(), cropper.getResultIntent());
        // The pattern is written with double escaping because the page receives a JSON-style
        // string with escaped slashes, for example
        // acceptImg("https:\/\/api.shareapp.example\/img\/u17.png").
        String uploaded = "javascript:acceptImg\\(\"https:\\\\/\\\\/api\\.shareapp\\.example\\\\/img\\\\/u\\d+\\.png\"\\)";
        WebPage.await(() -> page.lastUrl().startsWith("javascript:acceptImg("));
        assertTrue(page.lastUrl(), page.lastUrl().matches(uploaded));
        String cropped = page.lastUrl();
        page.js.KsytakePhoto();  // the album picker answers under request code 4, uploaded for the page the same way
        ShadowActivity.IntentForResult album = host.getNextStartedActivityForResult();
        assertEquals(4, album.requestCode);
        host.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The second upload must produce a URL different from the cropped one, so the test waits
        // for the last URL to change before matching it.
        WebPage.await(() -> !page.lastUrl().equals(cropped));
        assertTrue(page.lastUrl(), !page.lastUrl().equals(cropped) && page.lastUrl().matches(uploaded));

        page.js.top_edit();
        WebPage.idle();
        ShadowActivity.IntentForResult edit = host.getNextStartedActivityForResult();
        assertEquals(EditTopAdActivity.class.getName(), edit.intent.getComponent().getClassName());
        host.receiveResult(edit.intent, Activity.RESULT_OK, null);
        // Only an OK result from EditTopAdActivity is fed back here, and it must reload the web
        // view exactly once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void sharingGoesToWeChatWithThePicturesAndTheClipboardAndPicturesAreSaved() throws Exception {
        MainActivity.isLogin = true;
        WebPage page = new WebPage("https://h5.m.sharehub.example/index.html");
        page.js.goodsFxShare("https://h5.m.sharehub.example/goods/?id=1", "1", "8");
        // The loading view is already visible when goodsFxShare returns, before any backend reply
        // has arrived.
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.core_web_loading).getVisibility());
        WebPage.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent goods = shadowOf(app).getNextStartedActivity();
        // The share goes to the WeChat package. Its text begins with the product name, and it
        // carries an image stream.
        assertEquals("com.tencent.mm", goods.getComponent().getPackageName());
        assertTrue(goods.getStringExtra(Intent.EXTRA_TEXT).startsWith("保湿面膜"));
        assertTrue(goods.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        // The loading view is hidden again once the share intent has been started.
        assertEquals(View.GONE, page.activity.findViewById(R.id.core_web_loading).getVisibility());
        // A JSON array of two paths yields one ACTION_SEND_MULTIPLE intent carrying two streams,
        // with the second argument as its text.
        page.js.shareGoodFriends("[\"/sdcard/DCIM/a.png\",\"/sdcard/DCIM/b.png\"]", "好物推荐");
        WebPage.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals("好物推荐", share.getStringExtra(Intent.EXTRA_TEXT));

        page.js.setInfoToClipBorad("邀请码 8888");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8888", clip.getPrimaryClip().getItemAt(0).getText().toString());

        page.js.downloadPic("https://api.app.example/img/goods.png", "1");
        // The toast is checked without waiting, so it is already shown when downloadPic returns.
        assertEquals("已存入相册中", ShadowToast.getTextOfLatestToast());
        // Only files whose names are all digits plus ".png" count, which keeps clip.png from the
        // first test out of this check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles((d, n) -> n.matches("\\d+\\.png"));
        assertTrue(saved.length > 0 && saved[0].length() > 0);
    }

    @Test
    public void navigationOpensTheNamedScreensAndTheCloseAndLogoutCallsEndThePage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "1").commit();
        WebPage page = new WebPage("https://h5.m.sharehub.example/index.html");
        page.js.intoIndiana("/duobao/1", "1");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(KSYCoreWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.m.sharehub.example/duobao/1", next.getStringExtra("posturl"));
        page.js.IntoTaskInterface("77");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("Task_msg_id"));
        assertEquals("task", next.getStringExtra("TYPE"));
        // With the stored userId "1", asking for teacher "1" opens the editable screen. Teacher
        // "2" opens the read-only screen, with "2" passed as tuid.
        page.js.toTeacherInfo("1");
        assertEquals(EditableTeacherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.js.toTeacherInfo("2");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("tuid"));
        page.js.videoToPlay("v9", "1");
        assertEquals(PLVerticalPlayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.js.intoAudioRoom("room5");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("room5", next.getStringExtra("roomMark"));
        page.js.toThirdPlatform("weixin://");
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        page.js.dimissVC();
        assertTrue(page.activity.isFinishing());
        // dimissVC finishes the page and also sends a web_qunliao broadcast, which is the last
        // broadcast sent.
        assertEquals("android.updata.web_qunliao", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        WebPage other = new WebPage("https://h5.m.sharehub.example/index.html");
        other.js.goIntoFinish();
        assertTrue(other.activity.isFinishing());
        MainActivity.isLogin = true;
        WebPage last = new WebPage("https://h5.m.sharehub.example/index.html");
        // exitInWeb logs out as well as closing the page: it clears MainActivity.isLogin and
        // stores "0" as the userId.
        last.js.exitInWeb();
        assertTrue(last.activity.isFinishing());
        assertFalse(MainActivity.isLogin);
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("userId", ""));
    }
}
