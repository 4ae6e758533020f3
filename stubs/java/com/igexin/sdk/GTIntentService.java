/*
 * Stand-in for the Getui SDK's GTIntentService: the service an app registers to hear of its
 * client id and messages. Nothing here delivers to it.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("clientid")) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        }
    }

    public abstract void onReceiveClientId(Context context, String clientid);
}
