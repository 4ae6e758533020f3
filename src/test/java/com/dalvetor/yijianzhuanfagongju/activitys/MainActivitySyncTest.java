/*
 * Tests MainActivity's start-up sync against the shared local server, once for the logged-in user
 * 3 and once for a guest. Before each test the server is started and MainActivity.isRefreshDate is
 * set to true; await() then runs the main looper until everything the sync stores has appeared,
 * and the assertions check the values from the server's seeded data.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvetor.yijianzhuanfagongju.StubBackend;
import com.dalvetor.yijianzhuanfagongju.bottomAD.BottomAD;
import com.dalvetor.yijianzhuanfagongju.common.MyApplication;

import org.afinal.simplecache.ACache;
import org.junit.Before;
import com.dalvetor.yijianzhuanfagongju.PrivateBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The start-up sync against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySyncTest {

    @After
    public void settle() {
        PrivateBackend.settle();
    }
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void backend() {
        StubBackend.ensureRunning();
        // A static flag, set before each activity is built so that both tests see the same start
        // value.
        MainActivity.isRefreshDate = true;
    }

    /**
     * Up to 200 rounds of 50 ms looper time plus 50 ms real sleep, about 10 s, then a last check
     * that fails with "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loggedInUserGetsProfileRightsSettingsRedRainAndReminder() throws Exception {
        // commit() writes at once, so the activity built next already reads user 3 and its token.
        sp.edit().putString("userId", "3").putString("deviceToken", "token-3").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Per-user preferences, named "account" followed by the user id.
        SharedPreferences account = activity.getSharedPreferences("account3", 0);
        ACache cache = ACache.get(activity);
        // One condition covers every separate answer, since they can arrive in any order.
        await(() -> sp.contains("userName") && sp.contains("pay_url") && sp.contains("isWrite")
                && account.getBoolean("isFirst", false) && MainActivity.index_top_msg.size() == 2
                && cache.getAsBitmap("red_rain_show") != null && MyApplication.getInstance().getPrompts().size() == 2);
        assertTrue(MainActivity.isLogin);
        assertEquals("李四", sp.getString("userName", ""));
        assertEquals(1, sp.getInt("isPay", 0));
        assertEquals(1, sp.getInt("red_send", 0));
        assertEquals("https://h5.vendor.example/pay/index", sp.getString("pay_url", ""));
        assertEquals("一键转发", sp.getString("app_name", ""));
        assertTrue(MainActivity.index_top_msg.get(0).endsWith("移动营销专家"));
        assertTrue(MyApplication.getInstance().getPrompts().stream().anyMatch(p -> p.contains("到期")));
        assertNotNull(cache.getAsJSONArray("redRainList_array"));
        assertNotNull(MainActivity.whiteUrl);

        // Loaded only after the sync has finished, then awaited on its own until BottomAD.adData
        // is filled.
        activity.loadUserAds();
        await(() -> !BottomAD.adData.isEmpty());
        assertNotNull(cache.getAsJSONArray("bottomAdList"));
    }

    @Test
    public void guestIsStoredAsZeroAndGetsTheSharedSettingsAgainWhenTheNetworkIsBack() throws Exception {
        // Without a userId the activity starts as a guest.
        sp.edit().remove("userId").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> sp.contains("wm_text") && sp.contains("isWrite"));
        assertFalse(MainActivity.isLogin);
        // The guest's id is stored as "0" and no profile name is written.
        assertEquals("0", sp.getString("userId", ""));
        assertFalse(sp.contains("userName"));

        // isWrite is removed so that its reappearance proves the connectivity broadcast fetched
        // the shared settings again.
        sp.edit().remove("isWrite").commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> sp.contains("isWrite"));
    }
}
