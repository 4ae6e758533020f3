package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.v4.app.Fragment;

/** Base of the tab pages. */
public class BaseFragment extends Fragment {
}
