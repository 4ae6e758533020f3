package com.dalvetor.yijianzhuanfagongju.yunJob;

import android.support.v4.app.Fragment;

/** The cloud work page MainActivity declares. */
public class CloudWorkMainFragment extends Fragment {
}
