/*
 * Holds the last loaded bottom ads in one static list, shared by every screen and starting empty.
 */
package com.dalvetor.yijianzhuanfagongju.bottomAD;

import com.dalvetor.yijianzhuanfagongju.bean.AdsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bottom ads, as MainActivity.loadUserAds last loaded them.
 */
public class BottomAD {
    public static List<AdsBean.Ads> adData = new ArrayList<>();
}
