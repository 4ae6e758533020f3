/*
 * Receives the push SDK's client-id callback and only writes the id to the log under tag
 * DemoIntentService.
 */
package com.dalvetor.yijianzhuanfagongju.receiver;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

/** Hears the push SDK's client id. */
public class DemoIntentService extends GTIntentService {
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i("DemoIntentService", "clientid:" + clientid);
    }
}
