/*
 * Checks the tool tab of MainActivity, which is opened by clicking ll_ws_bao. The backend reply
 * fills its ViewPager with a three-page TrainAdapter: a video list, a market page and a
 * friend-circle page. The tests check the loading image, the starting page and switching pages by
 * title. The second test works offline and detaches and reattaches the fragment to check that the
 * recreated view builds its pages and titles once. Each test calls PrivateBackend.use first, and
 * @After releases it.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.VideoMake.CustomVideo_List_Fragment;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.bean.MarketBean;
import com.dalvetor.yijianzhuanfagongju.tabFragment.adapter.TrainAdapter;
import com.dalvetor.yijianzhuanfagongju.tabFragment.weishangbao.BoutiqueFriendCircleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @After
    public void releaseBackend() {
        PrivateBackend.release();
    }

    @Test
    public void infoReplyBuildsThePagesAndTitlesSwitchThem() throws Exception {
        PrivateBackend.use();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_ws_bao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_tool);
        View loading = activity.findViewById(R.id.iv_loading);
        // Right after the click, the reply may or may not have arrived. Either way, the loading
        // image is visible exactly while the pager still has no adapter.
        assertEquals(pager.getAdapter() == null, loading.getVisibility() == View.VISIBLE);

        PrivateBackend.await(() -> pager.getAdapter() != null);
        assertEquals(View.GONE, loading.getVisibility());
        TrainAdapter pages = (TrainAdapter) pager.getAdapter();
        // Three pages in fixed order: CustomVideo_List_Fragment at 0, MarketFragment at 1,
        // BoutiqueFriendCircleFragment at 2.
        assertEquals(3, pages.getCount());
        assertTrue(pages.getItem(0) instanceof CustomVideo_List_Fragment);
        // The backend's OEM has to_url 0 and so no link: the market page gets the reply.
        MarketBean market = (MarketBean) ((MarketFragment) pages.getItem(1)).getArguments().getSerializable("data");
        assertEquals(200, market.getStatus());
        assertTrue(pages.getItem(2) instanceof BoutiqueFriendCircleFragment);
        // The pager opens on the middle page, index 1. Tapping the title text found by title()
        // moves it to index 2.
        assertEquals(1, pager.getCurrentItem());

        title(activity.findViewById(R.id.train_tab_tool), "发圈库").performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void withoutNetworkThePagesAreBuiltAndARecreatedViewHasThemOnceWithItsOwnPages() throws Exception {
        PrivateBackend.use();
        // Offline is set before the activity is built, so the tab's request fails from the start.
        // The three pages must still appear.
        PrivateBackend.offline(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ll_ws_bao).performClick();
        FragmentManager fm = activity.getSupportFragmentManager();
        // The tab's transaction runs only when pending transactions are executed, so this is
        // needed before findFragmentByTag can find "gongju".
        fm.executePendingTransactions();
        Fragment tool = fm.findFragmentByTag("gongju");
        for (int round = 0; round < 2; round++) {
            // The pager is looked up again from tool.getView() in every round, because round 1
            // runs on the view recreated by attach.
            ViewPager pager = (ViewPager) tool.getView().findViewById(R.id.view_pager_tool);
            PrivateBackend.await(() -> pager.getAdapter() != null);
            assertEquals(View.GONE, tool.getView().findViewById(R.id.iv_loading).getVisibility());
            assertEquals(3, pager.getAdapter().getCount());
            // The title row must hold exactly three children after recreation too, so titles are
            // not added a second time.
            assertEquals(3, ((ViewGroup) title(tool.getView(), "视频DIY").getParent()).getChildCount());
            if (round == 0) {
                Fragment page = ((TrainAdapter) pager.getAdapter()).getItem(1);
                // The test waits for the middle page to resume first. Otherwise the assertFalse
                // after detach would prove nothing.
                PrivateBackend.await(page::isResumed);
                fm.beginTransaction().detach(tool).commitNow();  // the view goes, and the pages with it
                assertFalse(page.isResumed());
                fm.beginTransaction().attach(tool).commitNow();
            }
        }
    }

    private static View title(View v, String text) {
        // This is a depth-first search that returns the first TextView with exactly this text, or
        // null. A missing title therefore makes the caller's performClick throw a
        // NullPointerException.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = title(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
