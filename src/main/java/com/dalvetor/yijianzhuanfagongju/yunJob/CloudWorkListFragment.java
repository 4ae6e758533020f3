package com.dalvetor.yijianzhuanfagongju.yunJob;

import android.support.v4.app.Fragment;

/** The cloud work list page MainActivity hides. */
public class CloudWorkListFragment extends Fragment {
}
