/*
 * Each handled message invalidates the layout on the main thread and schedules the next one, so a
 * single first message keeps the loop going.
 */
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Redraws a ViewLayerRelativeLayout about 25 times a second, so it keeps feeding its layer. */
public class LayerHandler extends Handler {
    private final ViewLayerRelativeLayout layout;

    public LayerHandler(ViewLayerRelativeLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        layout.invalidate();
        sendEmptyMessageDelayed(0, 40);
    }
}
