/*
 * A started-only Service: onBind returns null, so no client can bind to it, and it defines no
 * other work.
 */
package com.dalvetor.yijianzhuanfagongju.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The download service MainActivity stops on the "stop_Service" broadcast. */
public class DownLoadService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
