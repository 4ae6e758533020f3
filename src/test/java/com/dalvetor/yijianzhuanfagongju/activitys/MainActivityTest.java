/*
 * Robolectric test of MainActivity's bottom tabs: clicking each one must show its fragment in the
 * fl_change container, hide the others and mark the tab selected. After the test
 * PrivateBackend.settle lets the HttpUtil requests started during setup finish inside it.
 */
package com.dalvetor.yijianzhuanfagongju.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalvetor.yijianzhuanfagongju.PrivateBackend;
import com.dalvetor.yijianzhuanfagongju.R;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ActivityListFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.FindFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.FindTabThreeFragment;
import com.dalvetor.yijianzhuanfagongju.tabFragment.ToolFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() {
        PrivateBackend.settle();
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndSelectsItself() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running the looper lets the first fragment transaction finish before the start page is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, FindFragment.class);

        // Paired by index: clicking tabs[i] must show pages[i]; the last click, on ll_tool,
        // returns to FindFragment.
        int[] tabs = {R.id.ll_ws_bao, R.id.ll_find, R.id.ll_interesting, R.id.ll_tool};
        Class<?>[] pages = {ToolFragment.class, FindTabThreeFragment.class, ActivityListFragment.class, FindFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Fragment transactions are committed through the main looper, so it runs after each
            // click.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, pages[i]);
            assertTrue(activity.findViewById(tabs[i]).isSelected());
        }
        // After returning to FindFragment exactly one instance exists, so the tab reuses its
        // fragment rather than adding a new one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FindFragment).count());
    }

    private static void assertShown(MainActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments in fl_change are checked; each must be visible exactly when it is of
            // the expected class, and the message names the class.
            if (f.getId() == R.id.fl_change) {
                assertEquals(f.getClass().getSimpleName(), page.isInstance(f), f.isVisible());
            }
        }
    }
}
