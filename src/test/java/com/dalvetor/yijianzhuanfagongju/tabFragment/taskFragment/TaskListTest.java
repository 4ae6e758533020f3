/*
 * Checks NewTaskListFragment in MainActivity with two rows from the backend: a task posted by user
 * 2 and a red packet from user 3. It checks the row texts, grabbing the red packet through
 * RobGiftMoneyDialog, opening detail and profile screens, sharing to the WeChat timeline online
 * and offline, and deleting a task while a refreshed list arrives. started() picks launched
 * screens by class name. Each test calls PrivateBackend.use first, and @After releases it.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.taskFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;
import com.dalvetor.yijianzhuanfagongju.friendCircleFragment.RobGiftMoneyDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void releaseBackend() {
        PrivateBackend.release();
    }

    @Test
    public void rowsByTypeGrabOpenShareToWechatAndDeleteAsPoster() throws Exception {
        PrivateBackend.use();
        // Every data source gets default media info, so any MediaPlayer the list creates can set a
        // source without failing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // userId 2 is the poster of the task row, and that is why its delete_logo is visible at
        // the check below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", "2").putInt("red_send", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewTaskListFragment fragment = new NewTaskListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_change, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView();
        // The wait is on laid-out child views, so both rows have view holders before they are
        // read.
        PrivateBackend.await(() -> list.getChildCount() == 2);

        // Newest first: the task posted by user 2, then user 3's red packet.
        View task = list.findViewHolderForAdapterPosition(0).itemView;
        View red = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("管理员", text(task, R.id.tv_top));
        assertEquals("请转发以下内容", text(task, R.id.tv_type));
        assertEquals(View.VISIBLE, task.findViewById(R.id.delete_logo).getVisibility());
        assertEquals("5个", text(red, R.id.tv_count));
        assertEquals("李四", text(red, R.id.tv_name));

        red.findViewById(R.id.iv_pic).performClick();
        Dialog grab = ShadowDialog.getLatestDialog();
        assertTrue(grab instanceof RobGiftMoneyDialog);
        grab.findViewById(R.id.rob_gift).performClick();
        // The grab ends when the dialog closes, and the toast must then begin with the success
        // prefix.
        PrivateBackend.await(() -> !grab.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功抢到"));

        // The comment button opens HomePageActivity with TYPE "task" and the message id. The
        // portrait opens the poster's page with Myself_uid "2".
        task.findViewById(R.id.iv_commint).performClick();
        Intent detail = started(HomePageActivity.class.getName());
        assertEquals("task", detail.getStringExtra("TYPE"));
        assertEquals("104", detail.getStringExtra("Task_msg_id"));
        task.findViewById(R.id.iv_portical).performClick();
        assertEquals("2", started(HomePageActivity.class.getName()).getStringExtra("Myself_uid"));

        // Forwarding first shows a ProgressDialog while images are saved. It then starts WeChat's
        // ShareToTimeLineUI with the text and two image streams, closes the dialog and copies the
        // text to the clipboard.
        task.findViewById(R.id.iv_forward).performClick();
        PrivateBackend.await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog saving = ShadowDialog.getLatestDialog();
        Intent wechat = started("com.tencent.mm.ui.tools.ShareToTimeLineUI");
        assertEquals("转发本条到朋友圈并截图交作业", wechat.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(2, wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        PrivateBackend.await(() -> !saving.isShowing());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("转发本条到朋友圈并截图交作业", clip.getPrimaryClip().getItemAt(0).getText().toString());
        PrivateBackend.offline(true);  // without network the saving dialog closes and says so
        task.findViewById(R.id.iv_forward).performClick();
        // The test waits for a dialog other than the earlier saving one, so the offline attempt's
        // own dialog is the one checked.
        PrivateBackend.await(() -> ShadowDialog.getLatestDialog() != saving);
        Dialog failed = ShadowDialog.getLatestDialog();
        PrivateBackend.await(() -> !failed.isShowing());
        assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
        PrivateBackend.offline(false);

        task.findViewById(R.id.delete_logo).performClick();
        // This confirms the delete in the alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list is refreshed (new rows, a new red packet on top) before the answer is handled.
        PrivateBackend.awaitAnswers();
        taskListAdapter adapter = (taskListAdapter) list.getAdapter();
        Field rows = taskListAdapter.class.getDeclaredField("list");
        rows.setAccessible(true);
        Gson gson = new Gson();
        // The Gson round trip copies the adapter's private rows into new objects, so editing them
        // does not change what the adapter holds.
        List<NewTaskBean.Data> refreshed = gson.fromJson(gson.toJson(rows.get(adapter)), new TypeToken<List<NewTaskBean.Data>>() {}.getType());
        // With rows [task, red], a copy of the red row with msg_id 999 goes on top: [999, task,
        // red]. redId is the red row's own id.
        refreshed.add(0, gson.fromJson(gson.toJson(refreshed.get(1)), NewTaskBean.Data.class));
        refreshed.get(0).msg_id = "999";
        String redId = refreshed.get(2).msg_id;
        adapter.setListData(refreshed);
        adapter.notifyDataSetChanged();
        // After the delete answer is handled, the three rows drop to two: [999, red]. The task row
        // is removed, though it now sits at index 1, not the index 0 it had when tapped. The
        // checks read refreshed itself, so they hold only while the adapter removes from the list
        // it was given.
        PrivateBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("999", refreshed.get(0).msg_id);
        assertEquals(redId, refreshed.get(1).msg_id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next screen the app started with that class, as the system (or WeChat) receives it. */
    private Intent started(String className) throws InterruptedException {
        // The lambda cannot assign a local variable, so the match is kept in a one-element array.
        Intent[] found = new Intent[1];
        PrivateBackend.await(() -> {
            // Each pass drains started intents until a match is found. Non-matching intents are
            // consumed and lost to later calls.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
