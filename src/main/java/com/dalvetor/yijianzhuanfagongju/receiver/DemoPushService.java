/*
 * A Service whose onBind returns null, so it can be started but not bound.
 */
package com.dalvetor.yijianzhuanfagongju.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the push SDK runs in. */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
