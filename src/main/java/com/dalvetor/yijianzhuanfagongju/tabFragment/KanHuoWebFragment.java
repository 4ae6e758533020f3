package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.v4.app.Fragment;

/** A web tab page MainActivity hands results to. */
public class KanHuoWebFragment extends Fragment {
}
