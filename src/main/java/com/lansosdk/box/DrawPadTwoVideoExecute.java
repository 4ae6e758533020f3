/*
 * Renders a two-video layer, plus any bitmap, canvas, data, GIF or MV layers added later, into an
 * encoder surface on its own thread, and writes the encoded video to outputPath. startDrawPad
 * probes the first video, starts the thread and blocks on frameLock until run signals that setup
 * succeeded or failed; release and releaseDrawPad clear running and block again until run signals
 * that teardown is done. Other threads queue layer additions, removals, reordering and filter
 * swaps under separate locks, and the render loop applies them in processLayerChanges between
 * passes. Each pass waits for decoded frames, reads the main video's timestamp, draws all layers,
 * stamps the encoder frame and drains the encoder. The loop ends when the decoder ends, running is
 * cleared, or frames stall.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class DrawPadTwoVideoExecute extends DrawPad implements  Runnable {

    private static final String logTag = LanSoEditorBox.TAG;
    private BoxMediaInfo mediaInfo;
    private int videoWidth;
    private int videoHeight;
    private final String videoPath;
    private final String secondVideoPath;
    private final String outputPath;

    private EglCore eglCore;

    private final Object frameLock = new Object();
    /**
     * Handshake flag between a caller and the render thread. signalFrame sets it, and startDrawPad
     * and release clear it before waiting.
     */
    private volatile boolean frameReady = false;
    private int encodeMode = 0;
    /**
     * Starts at 25 and is replaced by the probed frame rate in startDrawPad. It only feeds the
     * timestamp when main-video timestamps are off.
     */
    private float frameRate = 25.0f;

    /**
     * The constructor sets this to true. mainVideoPtsUs holds the last non-negative decoder
     * timestamp of twoVideoLayer, and hasMainVideoPts marks a new one that no frame has been drawn
     * for yet.
     */
    private boolean useMainVideoPts = false;
    private long mainVideoPtsUs = -1;
    private boolean hasMainVideoPts = false;
    private boolean effectVideoLoop = false;

    /**
     * The mode is handed to every layer created after it is set. updateFps is only compared
     * against frameRate for a warning.
     */
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;
    private int updateFps = 0;

    private MediaEncoderWrapper encodeSurface = null;
    private VideoEncoder videoEncoder = null;
    /**
     * Returned by startDrawPad. It becomes true only once the encoder's input surface wraps into a
     * valid EGL surface.
     */
    private boolean encoderReady = false;

    private boolean running = false;

    private long frameCount = 0;
    private FrameTimer frameTimer = new FrameTimer(logTag);
    /**
     * Counts consecutive passes in which a two-video layer had no frame ready.
     */
    private int stallCount = 0;

    /**
     * Queues filled by caller threads and emptied by the render thread, each guarded by
     * synchronizing on the list itself.
     */
    private ArrayList removeLayers;
    private ArrayList addLayers;
    private TwoVideoLayer twoVideoLayer;

    private final Object layerLock = new Object();
    /**
     * Single slots for a pending reorder, so only the last layer set before the next pass is
     * moved.
     */
    private Layer backLayer = null;
    private Layer frontLayer = null;

    private final Object filterLock = new Object();
    private boolean filterPending = false;
    private Layer filterLayer = null;
    private ArrayList pendingFilters = null;

    public DrawPadTwoVideoExecute(Context context, String video1, String video2, int w, int h, int encodeMode, String dstPath) {
        super(context, w, h);
        this.videoPath = video1;
        this.secondVideoPath = video2;
        this.removeLayers = new ArrayList();
        this.addLayers = new ArrayList();
        pendingFilters = null;
        this.encodeMode = encodeMode;
        this.outputPath = dstPath;
        this.useMainVideoPts = true;
    }

    /**
     * Blocks until frameReady is true. An interrupt is swallowed and the wait continues, and the
     * flag is not cleared here, so callers reset it before starting the wait.
     */
    private void waitForFrame() {
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * notify wakes one waiter, which is enough because only one caller waits at a time in the
     * shown flows.
     */
    private void signalFrame() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
    }

    /**
     * Runs on the render thread while the encoder surface's GL context is current, which is why
     * queued layers are initialized here and not in the caller. Additions are applied before
     * removals, reordering and filter swaps, so a layer added and moved before the same pass is
     * inserted first and then moved.
     */
    private void processLayerChanges() {
        synchronized (addLayers) {
            if (addLayers.size() > 0) {
                for (int i = 0; i < addLayers.size(); i++) {
                    Layer layer = (Layer) addLayers.get(i);
                    layer.init();
                    insertLayer(layer);
                }
                addLayers.clear();
            }
        }

        synchronized (removeLayers) {
            if (removeLayers.size() > 0) {
                // Walks backwards so that remove(i) does not shift entries that have not been
                // visited yet.
                for (int i = removeLayers.size() - 1; i >= 0; i--) {
                    Layer layer = (Layer) removeLayers.get(i);
                    deleteLayer(layer);
                    layer.release();
                    removeLayers.remove(i);
                }
                removeLayers.clear();
            }
        }

        synchronized (layerLock) {
            if (backLayer != null) {
                moveLayerToBack(backLayer);
                backLayer = null;
            }
            if (frontLayer != null) {
                moveLayerToFront(frontLayer);
                frontLayer = null;
            }
        }

        synchronized (filterLock) {
            // The filter list is applied once and then the request is dropped; a null list is
            // passed through unchanged.
            if (filterPending && filterLayer != null) {
                filterLayer.switchFilterList(pendingFilters);
                filterPending = false;
                filterLayer = null;
                pendingFilters = null;
            }
        }
    }

    private boolean shouldSkipFrame() {
        return pauseRefresh || pauseRecord;
    }

    /**
     * Returns without counting a frame when refresh is paused or frameTimer declines the current
     * main timestamp. Skipped frames therefore do not advance frameCount.
     */
    private void drawFrame() {
        if (pauseRefresh) {
            return;
        }

        if (useMainVideoPts && !frameTimer.shouldDraw(mainVideoPtsUs)) {
            return;
        }

        LayerShader.buildLayer(0, 0, 0, 0);
        // Drawing locks on the pad object, the same monitor setUpdateMode uses.
        synchronized (DrawPadTwoVideoExecute.this) {
            for (Layer layer : layerList) {
                layer.drawFBO();
                layer.draw();
            }
        }
        LayerShader.destoryLayer();

        frameCount++;
        long ptsUs;
        // With main timestamps off, the timestamp follows from the frame count. For example,
        // frameRate 25 and frameCount 50 give 50 * 1000000 / 25 = 2,000,000 µs; a zero rate falls
        // back to 25.
        if (useMainVideoPts) {
            ptsUs = mainVideoPtsUs;
        } else if (frameRate != 0) {
            ptsUs = (long) (frameCount * 1000000L / frameRate);
        } else {
            ptsUs = frameCount * 1000000L / 25L;
        }

        for (Layer layer : layerList) {
            layer.updateDrawPadPtsUs(ptsUs);
        }

        // The timestamp is multiplied by 1000, turning microseconds into nanoseconds; for example,
        // 40,000 µs becomes 40,000,000.
        encodeSurface.setPresentationTime(1000 * ptsUs);
        encodeSurface.swapBuffers();
        postProgress(ptsUs);
        postFrameDrawn(ptsUs);
    }

    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, GPUImageFilter filter) {
        BitmapLayer layer = new BitmapLayer(bmp, padWidth, padHeight, filter, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        CanvasLayer layer = new CanvasLayer(padWidth, padHeight, null, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    @Override
    public DataLayer addDataLayer(int w, int h) {
        DataLayer layer = new DataLayer(w, h, padWidth, padHeight, null, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    /**
     * raw is passed to GifLayer together with the context. The path overload below omits the
     * context.
     */
    public GifLayer addGifLayer(int raw) {
        GifLayer layer = new GifLayer(context, raw, padWidth, padHeight, null, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    public GifLayer addGifLayer(String gifPath) {
        GifLayer layer = new GifLayer(gifPath, padWidth, padHeight, null, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    public MVLayer addMVLayer(String binPath, String mp4Path) {
        // The three-argument overload with loopAlpha false.
        MVLayer layer = new MVLayer(binPath, mp4Path, true, false, padWidth, padHeight, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    public MVLayer addMVLayer(String binPath, String mp4Path, boolean loopAlpha) {
        MVLayer layer = new MVLayer(binPath, mp4Path, true, loopAlpha, padWidth, padHeight, updateMode);
        synchronized (addLayers) {
            addLayers.add(layer);
        }
        layer.waitInit();
        return layer;
    }

    /**
     * 把一层layer置为最底部.
     */
    public void bringToBack(Layer layer) {
        synchronized (layerLock) {
            backLayer = layer;
        }
    }

    /**
     * 把一层layer置为最前端.
     */
    public void bringToFront(Layer layer) {
        synchronized (layerLock) {
            frontLayer = layer;
        }
    }

    /**
     * Null until run has created the layer. A successful startDrawPad returns only after that
     * point.
     */
    public TwoVideoLayer getTwoVideoLayer() {
        return twoVideoLayer;
    }

    /**
     * 返回是否正在运行状态 true:正在运行 false:已经停止,出错/结束等.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 结束该executor,释放内部线程和编码器等...
     */
    public void release() {
        // Clears running so the loop exits, then waits for the render thread to finish teardown.
        // When not running, it returns at once. The flag is cleared before running is read, so a
        // run that ends meanwhile still wakes the wait.
        frameReady = false;
        if (running) {
            running = false;
            waitForFrame();
        }
        running = false;
    }

    @Override
    public void releaseDrawPad() {
        frameReady = false;
        if (running) {
            running = false;
            waitForFrame();
        }
        running = false;
    }

    /**
     * 删除layer
     *
     * @param layer 待删除的layer
     */
    @Override
    public void removeLayer(Layer layer) {
        // A null layer is ignored. The layer is marked at once, but it is deleted and released on
        // the render thread during the next pass.
        if (layer != null) {
            layer.setWillRelease();
            synchronized (removeLayers) {
                removeLayers.add(layer);
            }
        }
    }

    @Override
    public void run() {
        if (videoPath == null || outputPath == null) {
            Log.e(logTag, "mvideoPath or outputpath is null! error");
            signalFrame();
            return;
        }

        // These fields come from the probe in startDrawPad. A zero bitrate, width or height ends
        // the run before any encoder exists, leaving encoderReady false.
        if (mediaInfo.vBitRate == 0 || mediaInfo.vCodecHeight == 0 || mediaInfo.vCodecWidth == 0) {
            Log.e(logTag, "mVideoInfo is error");
            signalFrame();
            return;
        }

        try {
            videoEncoder = new VideoEncoder();
            // The probed frame rate is cast to int, so 29.97 is truncated to 29.
            videoEncoder.prepare(padWidth, padHeight, encodeMode, (int) (mediaInfo.vFrameRate), outputPath);

            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
            encodeSurface = new MediaEncoderWrapper(eglCore, videoEncoder.getInputSurface(), false);
            encoderReady = encodeSurface.isValid();

            if (!encoderReady) {
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                if (videoEncoder != null) {
                    videoEncoder.stop();
                    videoEncoder.release();
                }
                encodeSurface.release();
                encodeSurface = null;
                signalFrame();
                return;
            }

            encodeSurface.makeCurrent();
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // For 90 or 270 degree rotation on API 21 and above, width and height are swapped. For
            // example, a 1920x1080 codec size rotated by 90 gives videoWidth 1080 and videoHeight
            // 1920.
            if (mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    videoWidth = mediaInfo.vCodecHeight;
                    videoHeight = mediaInfo.vCodecWidth;
                } else {
                    videoWidth = mediaInfo.vCodecWidth;
                    videoHeight = mediaInfo.vCodecHeight;
                }
            } else {
                videoWidth = mediaInfo.vCodecWidth;
                videoHeight = mediaInfo.vCodecHeight;
            }

            twoVideoLayer = new TwoVideoLayer(context, null, videoPath, secondVideoPath, videoWidth, videoHeight, padWidth, padHeight, updateMode);
            twoVideoLayer.setEffectVideoLoop(effectVideoLoop);
            twoVideoLayer.init();
            // below API 21 the layer rotates the frames itself
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mediaInfo.vRotateAngle == 90) {
                    twoVideoLayer.setRotate90();
                } else if (mediaInfo.vRotateAngle == 270) {
                    twoVideoLayer.setRotate270();
                }
            }
            insertLayer(twoVideoLayer);

            // When paused, the encoder is not started here and is started instead on the first
            // unpaused pass.
            if (!shouldSkipFrame()) {
                videoEncoder.start();
            }

            // Signals only after running is set and the layer is inserted, so startDrawPad returns
            // true with getTwoVideoLayer already non-null.
            running = true;
            signalFrame();

            GLStateUtil.setViewport(padWidth, padHeight);
            GLStateUtil.initState();

            LayerShader.initLayer();

            while (!twoVideoLayer.isDecoderEnd() && running) {
                // While paused, each pass only applies queued layer changes, and the loop keeps
                // polling without sleeping.
                if (shouldSkipFrame()) {
                    processLayerChanges();
                    continue;
                }

                if (!videoEncoder.started) {
                    videoEncoder.start();
                }

                for (Layer layer : layerList) {
                    if (layer instanceof TwoVideoLayer) {
                        TwoVideoLayer tvLayer = (TwoVideoLayer) layer;
                        // The empty body repeats the call until hasDecodedFrame returns false for
                        // each two-video layer.
                        while (tvLayer.hasDecodedFrame()) {
                        }
                    }
                }

                for (Layer layer : layerList) {
                    if (layer instanceof TwoVideoLayer) {
                        TwoVideoLayer tvLayer = (TwoVideoLayer) layer;
                        long ptsUs = tvLayer.getDecoderTimestamp();
                        // Only the main layer's timestamp is kept, and a negative value is
                        // ignored.
                        if (ptsUs >= 0 && tvLayer == twoVideoLayer) {
                            mainVideoPtsUs = ptsUs;
                            hasMainVideoPts = true;
                        }
                    }

                    if (layer instanceof MVLayer) {
                        ((MVLayer) layer).updateFrame();
                    }

                    if (layer instanceof GifLayer) {
                        ((GifLayer) layer).updateFrame();
                    }
                }

                // Drawing happens only in a pass that read a fresh main timestamp; otherwise the
                // encoder is just drained.
                if (hasMainVideoPts) {
                    boolean dataReady = true;
                    for (Layer layer : layerList) {
                        if (layer instanceof TwoVideoLayer) {
                            TwoVideoLayer tvLayer = (TwoVideoLayer) layer;
                            if (!tvLayer.awaitFrameAvailable()) {
                                stallCount++;
                                // A frame that arrives resets stallCount, so the run ends after
                                // more than 10 stalls in a row. It also ends once the main
                                // timestamp reaches the probed duration.
                                if (stallCount > 10 || mainVideoPtsUs >= mediaInfo.vDuration * 1000000) {
                                    dataReady = false;
                                    break;
                                }
                            } else {
                                stallCount = 0;
                            }
                            // consumeFrame is also called after a stall that has not yet reached
                            // the limit.
                            tvLayer.consumeFrame();
                        }

                        if (layer instanceof CanvasLayer) {
                            ((CanvasLayer) layer).updateTexImage();
                        }
                    }

                    // hasMainVideoPts is cleared after the draw, so the next frame waits for a new
                    // decoder timestamp.
                    if (dataReady) {
                        drawFrame();
                        twoVideoLayer.isDecoderEnd();
                        videoEncoder.drain();
                        hasMainVideoPts = false;
                    } else {
                        // Ending on a stall or on reaching the duration clears running, so the
                        // extra drain after the loop is skipped.
                        running = false;
                        break;
                    }
                } else {
                    twoVideoLayer.isDecoderEnd();
                    videoEncoder.drain();
                }

                processLayerChanges();
            }

            // Teardown runs in this order: shader state, then the encoder, then queued and
            // inserted layers, then the surface, and the EGL context last.
            LayerShader.releaseLayer();
            if (running) {
                videoEncoder.drain();
            }
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }

            // Layers queued but never initialized by processLayerChanges are released here.
            if (addLayers.size() > 0) {
                for (int i = addLayers.size() - 1; i >= 0; i--) {
                    ((Layer) addLayers.get(i)).release();
                    addLayers.remove(i);
                }
                addLayers.clear();
            }
            if (removeLayers.size() > 0) {
                for (int i = removeLayers.size() - 1; i >= 0; i--) {
                    ((Layer) removeLayers.get(i)).release();
                    removeLayers.remove(i);
                }
                removeLayers.clear();
            }
            // Layers inserted into the pad, including twoVideoLayer, are released from last to
            // first.
            if (layerList.size() > 0) {
                for (int i = layerList.size() - 1; i >= 0; i--) {
                    layerList.get(i).release();
                    layerList.remove(i);
                }
                layerList.clear();
            }
            if (encodeSurface != null) {
                encodeSurface.release();
                encodeSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }

            running = false;
            // postCompleted runs before signalFrame, so a caller blocked in release resumes after
            // the finish notice.
            postCompleted();
            signalFrame();

        } catch (Exception e) {
            // Still signals so that a waiting start or release call does not block forever. What
            // was set up is released first, as at the end of a run.
            running = false;
            // Each resource is released only if it was created before the exception.
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }
            for (int i = layerList.size() - 1; i >= 0; i--) {
                layerList.remove(i).release();
            }
            if (encodeSurface != null) {
                encodeSurface.release();
                encodeSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            signalFrame();
            e.printStackTrace();
            Log.e(logTag, "DrawPad run is error!!!");
        }
    }

    /**
     * The value is read only when run creates the two-video layer, so it has to be set before
     * startDrawPad to take effect.
     */
    public void setEffectVideoLoop(boolean loop) {
        this.effectVideoLoop = loop;
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        // The fps is compared with the probed frame rate, and a warning is logged when they
        // differ, for example 30 against 25.0.
        synchronized (this) {
            updateMode = mode;
            updateFps = fps;
            if (frameRate != updateFps) {
                Log.w(logTag, "set update mode  fps is:" + fps + "but init frame rate is:" + frameRate + " setting not used");
            }
        }
    }

    public void setUseMainVideoPts(boolean use) {
        // Ignored while running, because drawFrame reads the flag on every pass.
        if (running) {
            Log.e(logTag, "set use main Video pts ERROR!!!, DrawPad is using...");
        } else {
            useMainVideoPts = use;
        }
    }

    @Override
    public boolean startDrawPad() {
        // A second call while running skips the probe and returns the current encoderReady. A
        // failed probe returns encoderReady without starting a thread.
        if (!running) {
            mediaInfo = new BoxMediaInfo(videoPath, false);
            if (!mediaInfo.prepare()) {
                Log.e(logTag, " Draw pad video execute Error, video path maybe not support.!!!");
            } else {
                frameRate = mediaInfo.vFrameRate;
                frameReady = false;
                new Thread(this).start();
                waitForFrame();
            }
        }

        return encoderReady;
    }

    @Override
    public boolean startDrawPad(boolean playPad) {
        // Setting pauseRecord makes shouldSkipFrame true, so the encoder does not start and the
        // loop only applies layer changes until it is cleared.
        pauseRecord = playPad;
        return startDrawPad();
    }

    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

    /**
     * 切换滤镜列表
     */
    public void switchFilterList(Layer layer, ArrayList layerFilters) {
        // A null layer is ignored. A later call before the next pass replaces the pending layer
        // and list.
        synchronized (filterLock) {
            if (layer != null) {
                filterLayer = layer;
                pendingFilters = layerFilters;
                filterPending = true;
            }
        }
    }
}
