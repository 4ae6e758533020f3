/*
 * Reads one boolean argument when the fragment is created, saying whether the page shows the
 * friends' circle.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment.weishangbao;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The circle library page; "FIRENDS_CIRCLE" says it shows the friends' circle. */
public class BoutiqueFriendCircleFragment extends Fragment {
    private boolean friendsCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must have been set before the fragment is added; an absent key reads as
        // false.
        friendsCircle = getArguments().getBoolean("FIRENDS_CIRCLE");
    }
}
