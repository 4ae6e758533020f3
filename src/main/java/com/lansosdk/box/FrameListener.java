/*
 * Called when a layer has a frame ready, with its timestamp in microseconds.
 */
package com.lansosdk.box;

public interface FrameListener {
    void onLayerFrameAvailable(Layer layer, long ptsUs);
}
