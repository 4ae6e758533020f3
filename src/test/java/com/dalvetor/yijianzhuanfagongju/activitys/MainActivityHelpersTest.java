/*
 * Robolectric tests of two MainActivity helpers: sideItem, which reads contacts through a provider
 * registered under the contacts authority and stores the tagged ones in preferences, and the
 * permission popup that dims the window while it shows. After each test PrivateBackend.settle lets
 * the HttpUtil requests that the activity starts during setup finish inside that test.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.PopupWindow;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityHelpersTest {

    @After
    public void settle() {
        PrivateBackend.settle();
    }

    /** Contacts 1 "甲" and 2 "乙"; only 2 has the fan-data email, twice. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] a, String s) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"1", "甲"});
                c.addRow(new Object[]{"2", "乙"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email.DATA1});
            // A selection ending in "=2" gets two rows with the fan-data value, any other gets one
            // ordinary address; contact 1 yields one plain row, contact 2 two tagged rows.
            c.addRow(new Object[]{selection.endsWith("=2") ? "微商粉丝数据" : "a@b.example"});
            if (selection.endsWith("=2")) {
                c.addRow(new Object[]{"微商粉丝数据"});
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsTaggedAsFanDataAreStored() throws Exception {
        // Registered before the activity is built, so sideItem's queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sideItem();
        String stored = "";
        // Polls real time only, up to 100 rounds of 20 ms, about 2 s, without running the main
        // looper.
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(20);
            stored = PreferenceManager.getDefaultSharedPreferences(activity).getString("PhoneName", "");
        }
        // One entry per tagged email row, so contact 2 appears twice and contact 1 not at all.
        assertEquals("[{\"name\":\"乙\"},{\"name\":\"乙\"}]", stored);
    }

    @Test
    public void permissionPopupDimsTheScreenUntilDismissed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPopurWindow();
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.dismiss();
        // Running the main looper lets anything the dismissal posted finish before the window's
        // alpha is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }
}
