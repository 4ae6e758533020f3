/*
 * Stand-in for UMeng's MobclickAgent (an analytics service is not rebuilt): counts the events in
 * memory instead of sending them.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> events = new HashMap<>();
    private static boolean durationTrack = true;

    public static void onResume(Context context) {
        onEvent(context, "resume");
    }

    public static void onPause(Context context) {
        onEvent(context, "pause");
    }

    public static synchronized void onEvent(Context context, String eventId) {
        Integer n = events.get(eventId);
        events.put(eventId, n == null ? 1 : n + 1);
    }

    public static void openActivityDurationTrack(boolean open) {
        durationTrack = open;
    }
}
