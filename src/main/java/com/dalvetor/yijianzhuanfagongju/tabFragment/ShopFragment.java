package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.support.v4.app.Fragment;

/** A tab page MainActivity declares. */
public class ShopFragment extends Fragment {
}
