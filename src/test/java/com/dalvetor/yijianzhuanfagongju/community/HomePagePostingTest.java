package com.dalvetor.yijianzhuanfagongju.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.activitys.KSYCropPhotoActivity;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;

import org.afinal.simplecache.ACache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The community screen's posting, its list rows and the homepage's picture and text editing. */
@RunWith(RobolectricTestRunner.class)
public class HomePagePostingTest {

    @After
    public void tearDown() {
        MainActivity.isLogin = false;
        PrivateBackend.release();
    }

    private static HomePageActivity open(Intent intent) {
        return Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    private static Intent homepage(String uid) {
        return new Intent().putExtra("TYPE", "Myself").putExtra("ifHead", "isHead").putExtra("Myself_uid", uid);
    }

    /**
     * H7: on their own homepage user 4 picks a photo for the cover; it is cropped, uploaded and shown
     * when the header reloads. The bio edited in its dialog is saved and shown on the next visit.
     */
    @Test
    public void editTheHomepagePictureAndBio() throws Exception {
        StubBackend.ensureRunning();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userId", "4").commit();
        HomePageActivity a = open(homepage("4"));
        PrivateBackend.await(() -> PreferenceManager.getDefaultSharedPreferences(a).getInt("edit", 0) == 1);
        a.findViewById(R.id.picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(201, gallery.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(KSYCropPhotoActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        ACache cache = ACache.get(a);
        PrivateBackend.await(() -> String.valueOf(cache.getAsString("4facPict")).startsWith("https://api.shareapp.example/img/u"));

        String bio = "新简介" + System.nanoTime();
        a.findViewById(R.id.ll_jianjie).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(bio);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bio, ((TextView) a.findViewById(R.id.tv_autograph)).getText().toString());
        PrivateBackend.settle();
        HomePageActivity again = open(homepage("4"));
        TextView shown = again.findViewById(R.id.tv_autograph);
        PrivateBackend.await(() -> bio.contentEquals(shown.getText()));
    }
}
