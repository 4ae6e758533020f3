/*
 * Holds what every pad shares: the pad size, the ordered layer list, the pause flags, and progress
 * values written from the render thread. Edits to the layer list are synchronized on the pad
 * instance, so they never interleave with each other. Subclasses supply layer creation and the
 * start, stop and release lifecycle through the abstract methods.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * Base of the pads: the pad size, the layers in drawing order (first drawn first), the pause
 * flags, and the progress reports of the render thread.
 */
public abstract class DrawPad {
    protected Context context;
    protected int padWidth, padHeight;
    protected ArrayList<Layer> layerList = new ArrayList<>();
    protected boolean pauseRefresh = false, pauseRecord = false;
    /** Last frame time reported (us) and whether the run completed; no listener takes them yet. */
    private volatile long progressUs = -1;
    private volatile boolean completed = false;

    public DrawPad(Context context, int padWidth, int padHeight) {
        this.context = context;
        this.padWidth = padWidth;
        this.padHeight = padHeight;
    }

    protected synchronized void insertLayer(Layer layer) {
        // A layer already in the list is not added twice.
        if (!layerList.contains(layer)) {
            layerList.add(layer);
        }
    }

    protected synchronized void deleteLayer(Layer layer) {
        layerList.remove(layer);
    }

    protected synchronized void moveLayerToBack(Layer layer) {
        // Only a layer that was present is moved, and an unknown layer is not added. For example,
        // [A, B, C] with C moved to the back becomes [C, A, B].
        if (layerList.remove(layer)) {
            layerList.add(0, layer);
        }
    }

    protected synchronized void moveLayerToFront(Layer layer) {
        if (layerList.remove(layer)) {
            layerList.add(layer);
        }
    }

    /**
     * Both fields are volatile, so a thread other than the render thread sees the latest write.
     */
    protected void postProgress(long ptsUs) {
        progressUs = ptsUs;
    }

    /**
     * Empty hook; subclasses may override it.
     */
    protected void postFrameDrawn(long ptsUs) {
    }

    protected void postCompleted() {
        completed = true;
    }

    public abstract void setUpdateMode(DrawPadUpdateMode mode, int fps);

    public abstract BitmapLayer addBitmapLayer(Bitmap bmp, GPUImageFilter filter);

    public abstract CanvasLayer addCanvasLayer();

    public abstract DataLayer addDataLayer(int width, int height);

    public abstract void removeLayer(Layer layer);

    public abstract boolean startDrawPad();

    public abstract boolean startDrawPad(boolean pauseRecord);

    public abstract void stopDrawPad();

    public abstract void releaseDrawPad();
}
