/*
 * Keeps one FBORenderer per filter, built only once GL is ready. init creates the texture program
 * and the renderers, drawFilters chains them so each renderer's output texture is the next one's
 * input, and release frees them. The transform setters store their values here and forward them to
 * mAnimation only when it exists, so values set before a subclass creates mAnimation are not
 * passed on by these calls. Subclasses override the empty hooks and end waitInit through the
 * latch.
 */
package com.lansosdk.box;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * Base of every layer a pad draws: its size on the pad, its transform (mAnimation), and its
 * filter chain, each filter rendering into its own framebuffer. init, drawFBO, draw and release
 * run on the pad's render thread.
 */
public abstract class Layer {
    protected int padWidth, padHeight;
    protected int layerWidth, layerHeight;
    protected LayerAnimation mAnimation;
    protected TextureProgram mTexProgram;
    protected DrawPadUpdateMode mUpdateMode;
    protected boolean willRelease = false;
    protected String Tag = "Layer";
    protected long drawpadCurrentPtsUs = 0;

    /**
     * Filters in chain order; every element must be a GPUImageFilter, because buildFilters and
     * releaseFilters cast it.
     */
    private ArrayList filters = new ArrayList();
    private final ArrayList<FBORenderer> renderers = new ArrayList<>();
    /**
     * True between init and release; decides whether a filter switch must rebuild GL objects right
     * away.
     */
    private boolean glReady = false;
    /**
     * Texture id from the last drawFilters pass, -1 before any pass.
     */
    private int lastFilterId = -1;
    private final boolean display = true;
    /**
     * Written by sendOnLayerAvailableMessage; volatile, so other threads see the write without
     * locking.
     */
    private volatile boolean layerAvailable = false;
    private float positionX, positionY, scaleX = 1, scaleY = 1;
    /**
     * Counted down once; waitInit blocks until then, and later calls return at once.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

    public Layer(int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.mUpdateMode = mode;
        // A null filter leaves the chain empty, so drawFilters passes the input texture through.
        if (filter != null) {
            filters.add(filter);
        }
    }

    /** Render thread: the texture program and the filter chain. */
    protected int init() {
        // An existing program is reused, so calling init again doesn't create a second one.
        if (mTexProgram == null) {
            mTexProgram = new TextureProgram();
        }
        glReady = true;
        buildFilters();
        return 0;
    }

    /** Ends waitInit() for layers that have no own init handshake. */
    protected void markInitDone() {
        initLatch.countDown();
    }

    protected boolean waitInit() {
        try {
            initLatch.await();
        } catch (InterruptedException e) {
            // An interrupted wait returns false and the latch stays closed; the exception clears
            // the thread's interrupt flag.
            return false;
        }
        return true;
    }

    private void buildFilters() {
        for (Object f : filters) {
            // Every renderer is pad-sized, so every filter step works at pad resolution, whatever
            // the layer's size.
            FBORenderer r = new FBORenderer(padWidth, padHeight);
            r.setFilter((GPUImageFilter) f);
            renderers.add(r);
        }
    }

    private void releaseFilters() {
        for (FBORenderer r : renderers) {
            r.release();
        }
        renderers.clear();
        // Each filter's onDestroy runs only after all renderers have been released.
        for (Object f : filters) {
            ((GPUImageFilter) f).onDestroy();
        }
    }

    /** Replaces the filter chain; render thread (the pads defer it there). */
    public void switchFilterList(ArrayList filterList) {
        // Before init there are no GL objects, so only the list is swapped, and init builds the
        // renderers later.
        if (glReady) {
            releaseFilters();
        }
        // The list is copied, so later changes to the caller's list don't reach the chain; null
        // means no filters.
        filters = filterList != null ? new ArrayList(filterList) : new ArrayList();
        if (glReady) {
            buildFilters();
        }
    }

    /** Runs the input through every filter; getLastFilterID() then holds the result. */
    protected void drawFilters(int inputTextureId) {
        int tex = inputTextureId;
        // With filters A and B and input 7, A renders 7 into its FBO and B renders A's texture, so
        // lastFilterId becomes B's texture; with no renderers it stays 7.
        for (FBORenderer r : renderers) {
            r.render(tex);
            tex = r.getTextureId();
        }
        lastFilterId = tex;
    }

    protected int getLastFilterID() {
        return lastFilterId;
    }

    protected void release() {
        releaseFilters();
        glReady = false;
    }

    public boolean isDisplay() {
        return display;
    }

    /** Marks that the layer has its first content. */
    protected void sendOnLayerAvailableMessage() {
        layerAvailable = true;
    }

    protected void setWillRelease() {
        synchronized (this) {
            // Only set here, never cleared.
            willRelease = true;
        }
    }

    protected boolean isWillRelease() {
        return willRelease;
    }

    protected void updateDrawPadPtsUs(long ptsUs) {
        drawpadCurrentPtsUs = ptsUs;
    }

    protected boolean awaitFrameAvailable() {
        return true;
    }

    protected void draw() {
    }

    protected void drawFBO() {
    }

    protected boolean getFrameAvailable() {
        return true;
    }

    protected boolean isAvailable() {
        return true;
    }

    protected void updateTexImage() {
    }

    protected void runTask() {
    }

    /** Position of the layer's centre on the pad, Y from the top. */
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        if (mAnimation != null) {
            // mAnimation's y axis points up, so y from the top is flipped: on a 1280-high pad,
            // y=100 becomes 1180.
            mAnimation.setPosition(x, padHeight - y);
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScale(float value) {
        setScale(value, value);
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
        if (mAnimation != null) {
            // Scale is relative to layerWidth and layerHeight: a 200x100 layer at scale 1.5 is
            // sized 300x150 pixels.
            mAnimation.setSize(layerWidth * x, layerHeight * y);
        }
    }

    public void setScaledValue(float width, float height) {
        // Turns a target pixel size into scale factors: width 400 on a 200-wide layer gives a
        // scale of 2.
        setScale(width / layerWidth, height / layerHeight);
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotate(float degrees) {
        if (mAnimation != null) {
            mAnimation.setRotation(degrees);
        }
    }
}
