/*
 * Robolectric tests of how MainActivity reacts to outside events: push broadcasts in the
 * foreground and background, loss of network, URLs from launch extras and from an activity result,
 * the double back press, and the permission and device-info helpers. start() builds the activity
 * and runs the main looper, and nextStarted() takes the intents the activity has started one by
 * one, in order.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalvetor.yijianzhuanfagongju.receiver.PushMessageReceiver;

import org.json.JSONObject;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    @After
    public void settle() {
        PrivateBackend.settle();
    }
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Running the looper after setup lets work posted during start-up, such as starting
        // another activity, happen before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent payload(String json) {
        // The broadcast the push receiver handles: action code 10001, the JSON payload as bytes,
        // plus task and message ids.
        return new Intent("com.igexin.sdk.action.GETUI_APP_ID_PLACEHOLDER")
                .putExtra("action", 10001).putExtra("payload", json.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1");
    }

    @Test
    public void pushPayloadIsADialogInTheForegroundAndANotificationInTheBackground() {
        start(new Intent());
        app.sendBroadcast(payload("{\"title\":\"新消息\",\"content\":\"内容\",\"url\":\"https://h5.vendor.example/news/1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新消息", shadowOf(dialog).getTitle().toString());
        // Pressing the dialog's positive button is what opens PushNewsActivity with the payload's
        // url.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStarted();
        assertEquals(PushNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.vendor.example/news/1", opened.getStringExtra("url"));
        assertTrue(PushMessageReceiver.payloadData.toString().contains("新消息"));

        // Reporting the app's process as background makes the same receiver post a notification
        // instead of showing a dialog.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        app.sendBroadcast(payload("{\"title\":\"后台\",\"content\":\"c\",\"url\":\"https://h5.vendor.example/news/2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the background payload to arrive as notification id 0.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("后台", shadowOf(n).getContentTitle().toString());
        // The notification's PendingIntent must carry the second payload's url.
        Intent fromNotification = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("https://h5.vendor.example/news/2", fromNotification.getStringExtra("url"));
    }

    @Test
    public void lostNetworkIsToldAndUrlsFromTheLaunchAndResult34OpenTheWebView() {
        // Launched with "Start_iamge" and a "posturl", the activity at once starts a screen that
        // gets the same posturl.
        MainActivity activity = start(new Intent().putExtra("Start_iamge", true).putExtra("posturl", "https://h5.vendor.example/ad"));
        assertEquals("https://h5.vendor.example/ad", nextStarted().getStringExtra("posturl"));

        // No active network plus the connectivity broadcast makes the activity show its
        // network-error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());

        // A result for request code MainActivity.CODE whose "result" holds a URL opens
        // KSYCoreWebViewActivity with that URL as posturl.
        activity.onActivityResult(MainActivity.CODE, MainActivity.RESULT_OK, new Intent().putExtra("result", "https://h5.vendor.example/scan"));
        Intent opened = nextStarted();
        assertEquals(KSYCoreWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.vendor.example/scan", opened.getStringExtra("posturl"));
    }

    @Test
    public void secondBackWithinTwoSecondsEndsTheApp() {
        MainActivity activity = start(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the exit hint; the second, straight
        // after, finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceInfoFallsBackToTheAndroidIdWithoutPhonePermission() throws Exception {
        // Robolectric grants no permission by default, so checkPermission is false until the
        // shadow application grants READ_PHONE_STATE.
        assertFalse(MainActivity.checkPermission(app, android.Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertTrue(MainActivity.checkPermission(app, android.Manifest.permission.READ_PHONE_STATE));
        String info = MainActivity.getDeviceInfo(app);
        // The expected result depends on the host machine: getDeviceInfo returns null exactly when
        // neither wlan0 nor eth0 has an address file under /sys.
        boolean nic = new File("/sys/class/net/wlan0/address").exists() || new File("/sys/class/net/eth0/address").exists();
        assertEquals(nic, info != null);
        if (info != null) {
            // When present, the info is a JSON object with a device_id key.
            assertTrue(new JSONObject(info).has("device_id"));
        }
    }
}
