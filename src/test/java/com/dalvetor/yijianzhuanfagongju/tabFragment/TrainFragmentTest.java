/*
 * Checks TrainFragment placed in MainActivity's fl_change area. An online load fills its private
 * mTrainBean with banners and a video list. A second instance created offline gets the same data
 * from ACache. After the "videos" cache entry is removed, an instance still gets its banners.
 * open() adds a fragment and waits for its data, and bean() reads mTrainBean through reflection.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.activitys.MainActivity;
import com.dalvetor.yijianzhuanfagongju.tabFragment.Bean.TrainBean;

import org.afinal.simplecache.ACache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    @After
    public void releaseBackend() {
        PrivateBackend.release();
    }

    @Test
    public void showsBannersAndVideosThenTheCacheOfflineAndTabTapsMoveTheMark() throws Exception {
        PrivateBackend.use();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TrainBean online = open(activity);
        // The backend's reply holds two banners and two videos.
        assertEquals(2, online.getDataBeen().size());
        assertEquals(2, online.getVideoBean().getData().size());

        // From here on, a new fragment can only get its data from the ACache entries the online
        // load filled.
        PrivateBackend.offline(true);
        TrainFragment fragment = new TrainFragment();
        TrainBean cached = open(activity, fragment);
        ACache.get(activity).remove("videos");  // no video list yet: the pager still comes, with the banners
        TrainFragment bannersOnly = new TrainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_change, bannersOnly).commitNow();
        TrainBean banners = bean(bannersOnly);
        RecyclerView pager = (RecyclerView) bannersOnly.getView().findViewById(R.id.top_rvp);
        // Only banners are waited for, because the video cache entry was just removed.
        PrivateBackend.await(() -> pager.getAdapter() != null && banners.getDataBeen() != null);
        assertEquals(2, banners.getDataBeen().size());
        // The network comes back here. The comparisons below only read beans that are already
        // loaded.
        PrivateBackend.offline(false);
        // The second entries' pic_url, link_b and vip must match those of the online load, so
        // these fields survive the cache round trip.
        assertEquals(online.getDataBeen().get(1).getPic_url(), cached.getDataBeen().get(1).getPic_url());
        assertEquals(online.getDataBeen().get(1).getLink_b(), cached.getDataBeen().get(1).getLink_b());
        assertEquals(online.getVideoBean().getData().get(1).getPic_url(), cached.getVideoBean().getData().get(1).getPic_url());
        assertEquals(online.getVideoBean().getData().get(1).getVip(), cached.getVideoBean().getData().get(1).getVip());

        View page = fragment.getView();
        // A tap on teacherTeamTv selects it and clears recommendTv. Its underline selected_line1
        // shows, and selected_line hides.
        page.findViewById(R.id.teacherTeamTv).performClick();
        assertTrue(page.findViewById(R.id.teacherTeamTv).isSelected());
        assertFalse(page.findViewById(R.id.recommendTv).isSelected());
        assertEquals(View.VISIBLE, page.findViewById(R.id.selected_line1).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.selected_line).getVisibility());
    }

    private static TrainBean open(MainActivity activity) throws Exception {
        return open(activity, new TrainFragment());
    }

    /** Shows the page in the tab area, as HostExample's fragment: step does, and waits for its pager data. */
    private static TrainBean open(MainActivity activity, TrainFragment fragment) throws Exception {
        // commitNow creates the view at once, so findViewById works on the next lines.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_change, fragment).commitNow();
        TrainBean bean = bean(fragment);
        RecyclerView pager = (RecyclerView) fragment.getView().findViewById(R.id.top_rvp);
        // The bean is read once, before the data arrives. This wait can only succeed if the
        // fragment fills that same object, not a replaced one.
        PrivateBackend.await(() -> pager.getAdapter() != null && bean.getDataBeen() != null && bean.getVideoBean() != null);
        return bean;
    }

    private static TrainBean bean(TrainFragment fragment) throws Exception {
        // The field is found by its name, so renaming mTrainBean makes this throw
        // NoSuchFieldException.
        Field f = TrainFragment.class.getDeclaredField("mTrainBean");
        f.setAccessible(true);
        return (TrainBean) f.get(fragment);
    }
}
