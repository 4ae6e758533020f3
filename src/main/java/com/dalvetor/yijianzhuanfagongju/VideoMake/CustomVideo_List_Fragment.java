package com.dalvetor.yijianzhuanfagongju.VideoMake;

import android.support.v4.app.Fragment;

/** The video DIY page of the tool tab. */
public class CustomVideo_List_Fragment extends Fragment {
}
