/*
 * A tab page with no content: onCreateView builds a fresh FrameLayout on the host activity each
 * time its view is created.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A bottom tab's page. */
public class FindTabThreeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
