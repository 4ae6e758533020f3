/*
 * On each broadcast, reads the active network from ConnectivityManager and sends one state code to
 * every handler in the shared static list.
 */
package com.dalvetor.yijianzhuanfagongju.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvetor.yijianzhuanfagongju.util.NetUtil;

import java.util.ArrayList;

/**
 * Tells its listeners of each connectivity change: -1 with no network, else the network's type.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so it is shared by every receiver instance; a handler stays registered until it is
     * removed from this list.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<>();

    public interface netEventHandler {
        void onNetChange(int netWorkState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int state = info != null && info.isConnected() ? info.getType() : NetUtil.NETWORK_NONE;
        // Iterates over a copy, so a handler can add or remove itself in onNetChange without a
        // ConcurrentModificationException.
        for (netEventHandler handler : new ArrayList<>(mListeners)) {
            handler.onNetChange(state);
        }
    }
}
