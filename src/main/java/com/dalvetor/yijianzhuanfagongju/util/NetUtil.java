/*
 * Asks ConnectivityManager for the active network and reports its type, or NETWORK_NONE when there
 * is none.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current network: -1 none, otherwise the ConnectivityManager type (0 mobile, 1 wifi).
 */
public class NetUtil {

    public static final int NETWORK_NONE = -1;

    public static int getNetWrokState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType();
    }
}
