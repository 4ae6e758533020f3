package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.v4.app.Fragment;

/** The marketing tab page MainActivity hides. */
public class MarketingFragment extends Fragment {
}
