/*
 * Gives subclasses a static payload buffer shared by all instances, and a foreground check that
 * reads the app process's importance from ActivityManager.
 */
package com.dalvetor.yijianzhuanfagongju.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.List;

/**
 * Base of the receivers of push payloads: the payloads received so far, and whether the app is
 * in the background.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static StringBuilder payloadData = new StringBuilder();

    /** True when no screen of this app is in the foreground. */
    public boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named after the package counts. When that process is missing or
                // the list is null, the app is treated as in the background. Any importance other
                // than foreground, visible included, also counts as background.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }
}
