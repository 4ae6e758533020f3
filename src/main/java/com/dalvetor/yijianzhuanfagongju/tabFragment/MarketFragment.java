/*
 * Reads the MarketBean passed under "data" once, in onCreate; arguments must be set before the
 * fragment is created, or getArguments() returns null and the call throws.
 */
package com.dalvetor.yijianzhuanfagongju.tabFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvetor.yijianzhuanfagongju.bean.MarketBean;

/** The tool tab's market page, given the info reply as "data" (null when the request gave none). */
public class MarketFragment extends Fragment {
    private MarketBean marketBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketBean = (MarketBean) getArguments().getSerializable("data");
    }
}
