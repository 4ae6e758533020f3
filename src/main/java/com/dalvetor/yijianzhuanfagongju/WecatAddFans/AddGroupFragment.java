package com.dalvetor.yijianzhuanfagongju.WecatAddFans;

import android.support.v4.app.Fragment;

/** The add-group page MainActivity declares. */
public class AddGroupFragment extends Fragment {
}
