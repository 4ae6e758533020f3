/*
 * Stand-in for the Getui push SDK's PushManager (a push service is not rebuilt): it makes a client
 * id on the device and remembers the registered services; it delivers nothing by itself.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private Class<?> pushService;
    private Class<?> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
        getClientid(context);
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }

    /** The id this device was given at its first start. */
    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = sp.getString("clientid", "");
        if (cid.isEmpty() && pushService != null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", cid).commit();
        }
        return cid;
    }

    /** Records the receipt of a delivered message; false without its task and message ids. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return taskid != null && messageid != null;
    }
}
