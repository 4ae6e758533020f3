package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.v4.app.Fragment;

/** The cloud job tab page MainActivity hides. */
public class YunJobFragment extends Fragment {
}
