/*
 * Decodes a main video file and, on its own thread, draws it together with any added layers into
 * an encoder surface, writing the result to outputPath and optionally muxing it with mixed audio.
 * startDrawPad launches run() and blocks on frameLock until run() has set up the encoder and GL
 * context or has failed. releaseDrawPad clears running and blocks until run() has torn everything
 * down. Callers on other threads never touch GL state: they queue layer adds, removals, reorders
 * and filter switches under small locks, and applyPendingChanges performs them between frames on
 * the drawing thread. The loop ends when the main video's decoder reports its end or when running
 * is cleared.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * 以主视频的时间轴为主线运行的容器: 在同一个线程里解码主视频, 叠加各图层后, 编码输出到文件.<br>
 */
public class DrawPadVideoRunnable extends DrawPad implements Runnable {

    private static final String logTag = LanSoEditorBox.TAG;
    private final Object frameLock = new Object();    // 同步锁
    /**
     * Set by signalStarted and cleared before the thread starts or is told to stop, so a signal
     * sent before waitUntilStarted is not missed. The same flag serves the start handshake and
     * the wait for the loop to finish.
     */
    private volatile boolean frameReady = false;
    private final String videoPath;
    private final String outputPath;
    private int videoWidth, videoHeight;        // Используемая ширина и высота видео
    private BoxMediaInfo mediaInfo;          // Информация о текущем видео
    private int bitRate = 0;
    private float frameRate = 25.0f;                  // fps
    private GPUImageFilter filter = null;    // Предоставить фильтры для обработки видео
    private VideoLayer mainVideoLayer;                // 主视频的渲染层
    private long startTimeMs = 0;                // 指定从这个时间开始算.
    /**
     * When true, a frame is drawn only if frameTimer accepts the main video's timestamp, and
     * progress uses that timestamp; when false, progress times come from the frame count and
     * frameRate. It can only be changed while the pad is not running.
     */
    private boolean useMainVideoPts = false;
    private boolean mainPtsChanged = false;
    private EglCore eglCore;
    private long currentPtsUs = -1;    // mainVideoLayer 当前帧的时间戳(微秒)
    private boolean mainFrameUpdated = false;    //  mainVideoLayer 纹理是否有更新下来
    private long lastPts = 0;
    /**
     * Passed to every layer created here; setUpdateMode changes it under this object's monitor.
     */
    private DrawPadUpdateMode updateMode = DrawPadUpdateMode.ALL_VIDEO_READY;
    private int updateFps = 0;    // 指定的定时刷新FPS
    private MediaEncoderWrapper encoderWrapper = null;
    /**
     * Whether the encoder surface was valid when run() set it up; this is what startDrawPad
     * returns, and run() resets it to false if it throws.
     */
    private boolean started = false;
    /**
     * When true, run() starts no audio mixing thread and, when muxing, does not wait on one.
     */
    boolean joinAudioThread;
    AudioInsertManager audioInsertManager = null;
    private Thread audioThread = null;
    private String videoTempPath = null;    // 当为音视频混合的时候, 这里指定视频的路径名称.
    String mixedAudioPath = null;                // 当有音频文件插入的时候, 这里存储的就是音频文件

    // 延迟删除图层
    private ArrayList<Layer> removedLayers;
    // 延迟添加图层
    private ArrayList<Layer> pendingLayers;
    // bring to back/front 操作的延迟处理。
    private Object layerOrderLock = new Object();
    /**
     * Only one pending layer per direction is kept, so a second bringToBack before the loop runs
     * replaces the first.
     */
    private Layer pendingBackLayer = null;
    private Layer pendingFrontLayer = null;
    // switchFilterList 操作的延迟处理。
    private Object filterLock = new Object();
    /**
     * Like the reorder slots, a later switchFilterList request made before the next loop pass
     * replaces the earlier one.
     */
    private boolean filterChangePending = false;
    private Layer filterLayer = null;
    private ArrayList filterList = null;
    private VideoEncoder videoEncoder = null;
    /**
     * Set true by run() once the encoder and main layer are ready, and cleared by run() at the end
     * or by releaseDrawPad and release to stop the loop; it also gates addVideoLayer and
     * setUseMainVideoPts.
     */
    private boolean running = false;
    private long frameCount = 0;
    /**
     * Decides in renderFrame whether a main-video timestamp should produce an encoded frame.
     */
    private FrameTimer frameTimer = new FrameTimer(logTag);
    private long lastTimeUs = 0;
    /**
     * Both checks are on by default and can only be turned off, through setNotCheckBitRate and
     * setNotCheckDrawPadSize; they control the bitrate floor and the 16-alignment of the pad size
     * in run().
     */
    private boolean checkBitRate = true;
    private boolean checkDrawPadSize = true;

    public DrawPadVideoRunnable(Context context, String videoPath, int targetWidth, int targetHeight,
                                int bitrate, final GPUImageFilter imageFilter, String outputPath) {
        super(context, targetWidth, targetHeight);
        this.videoPath = videoPath;
        removedLayers = new ArrayList<>();
        pendingLayers = new ArrayList<>();

        mediaInfo = new BoxMediaInfo(this.videoPath, false);
        mediaInfo.prepare();
        // The source frame rate sets the encoder frame rate and the pts step when main-video
        // timestamps are not used. startDrawPad prepares the media info again before the thread
        // starts.
        frameRate = mediaInfo.vFrameRate;

        filter = imageFilter;
        filterList = null;
        bitRate = bitrate;
        this.outputPath = outputPath;
        // 缺省的情况下, 是使用MainVideoPts的.
        this.useMainVideoPts = true;
    }

    /**
     * 通过startTimeMs来指定是否进行裁剪, startTimeMs为 正的开始时间,单位是毫秒.
     */
    public DrawPadVideoRunnable(Context context, String videoPath, long startTimeMs, int targetWidth, int targetHeight,
                                int bitrate, final GPUImageFilter imageFilter, String outputPath) {
        super(context, targetWidth, targetHeight);

        this.videoPath = videoPath;
        removedLayers = new ArrayList<>();
        pendingLayers = new ArrayList<>();

        mediaInfo = new BoxMediaInfo(this.videoPath, false);
        mediaInfo.prepare();
        frameRate = mediaInfo.vFrameRate;

        filter = imageFilter;

        bitRate = bitrate;
        this.outputPath = outputPath;
        // A positive value makes run() build the main layer with this offset converted to
        // microseconds, so 1500 ms becomes 1,500,000; zero or a negative value starts at the
        // beginning.
        this.startTimeMs = startTimeMs;

        this.useMainVideoPts = true;
    }

    /**
     * 按16对齐, 小于16时不变.
     */
    private static int align16(int originalSize) {
        if (originalSize < 16) {
            return originalSize;
        }

        // Rounds to the nearest multiple of 16 by adding half a step before integer division: 720
        // gives 728/16=45, so 720; 540 gives 548/16=34, so 544; 500 gives 508/16=31, so 496, which
        // rounds down.
        return (originalSize + 8) / 16 * 16;
    }

    private static int muxAudioVideo(String srcVideo, String audioTrack, String destPath) {
        List<String> cmdList = new ArrayList<String>();

        // The arguments take the ffmpeg command-line form: two inputs, video and audio streams
        // copied without re-encoding, and -y to overwrite destPath.
        cmdList.add("-i");
        cmdList.add(srcVideo);
        cmdList.add("-i");
        cmdList.add(audioTrack);

        cmdList.add("-vcodec");
        cmdList.add("copy");

        cmdList.add("-acodec");
        cmdList.add("copy");

        cmdList.add("-y");
        cmdList.add(destPath);

        String[] command = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++) {
            command[i] = cmdList.get(i);
        }
        BoxVideoEditor edit = new BoxVideoEditor();
        // The editor's return code is passed back, but run() ignores it and deletes both inputs
        // afterwards.
        return edit.executeVideoEditor(command);
    }

    /**
     * Waits until signalStarted sets the flag. Interrupts are swallowed and the wait goes on until
     * the flag is set.
     */
    private void waitUntilStarted() {
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (InterruptedException ie) { /* not expected */ }
            }
        }
    }

    private void signalStarted() {
        synchronized (frameLock) {
            frameReady = true;
            // notify wakes only one thread waiting on frameLock; the flag stays set, so a later
            // waitUntilStarted returns at once until something clears it again.
            frameLock.notify();
        }
    }

    public static int checkSuggestBitRate(int videoPix, int bit_rate) {
        // The requested bitrate is only ever raised: for a 1280x720 pad (921,600 pixels) the floor
        // is 2,560,000, so 1,000,000 becomes 2,560,000 while 4,000,000 stays as it is.
        int suggestBitrate = getSuggestBitRate(videoPix);

        if (bit_rate < suggestBitrate) {
            bit_rate = suggestBitrate;
        }
        return bit_rate;
    }

    // 在run()的循环中调用, 执行延迟的图层操作.
    private void applyPendingChanges() {
        // Other threads queue layers here through the add methods and then block in waitInit; init
        // and insertLayer run here, on the drawing thread whose EGL context is current, in the
        // order the layers were queued.
        synchronized (pendingLayers) {
            if (pendingLayers.size() > 0) {
                for (int i = 0; i < pendingLayers.size(); i++) {
                    Layer mTemplayer = pendingLayers.get(i);
                    mTemplayer.init();
                    insertLayer(mTemplayer);
                }
                pendingLayers.clear();
            }
        }

        synchronized (removedLayers) {
            if (removedLayers.size() > 0) {
                // Walking from the end keeps the remaining indices valid while each entry is
                // removed, and each layer leaves the draw list before its resources are released,
                // so the clear that follows finds an empty list.
                for (int i = removedLayers.size() - 1; i >= 0; i--) {
                    Layer mTemplayer = removedLayers.get(i);
                    deleteLayer(mTemplayer);
                    mTemplayer.release();
                    removedLayers.remove(i);
                }
                removedLayers.clear();
            }
        }

        synchronized (layerOrderLock) {
            // Back is applied before front, so a layer queued for both in the same pass ends up at
            // the front.
            if (pendingBackLayer != null) {
                moveLayerToBack(pendingBackLayer);
                pendingBackLayer = null;
            }
            if (pendingFrontLayer != null) {
                moveLayerToFront(pendingFrontLayer);
                pendingFrontLayer = null;
            }
        }

        synchronized (filterLock) {
            // switchFilterList ignores a null layer, so the request flag is only ever set together
            // with a layer to apply it to.
            if (filterChangePending && filterLayer != null) {
                filterLayer.switchFilterList(filterList);
                filterChangePending = false;
                filterLayer = null;
                filterList = null;
            }
        }
    }

    /**
     * Called only from run(), after the loop or on an exception, on the drawing thread. It
     * releases queued, pending-removal and active layers in that order, each list walked from its
     * end.
     */
    private void releaseLayers() {
        // Queued layers that never reached init are released as well, so a layer added just before
        // the loop ended is not left holding resources.
        if (pendingLayers.size() > 0) {
            for (int i = pendingLayers.size() - 1; i >= 0; i--) {
                Layer mTemplayer = pendingLayers.get(i);
                mTemplayer.release();
                pendingLayers.remove(i);
            }
            pendingLayers.clear();
        }

        if (removedLayers.size() > 0) {
            for (int i = removedLayers.size() - 1; i >= 0; i--) {
                Layer mTemplayer = removedLayers.get(i);
                mTemplayer.release();
                removedLayers.remove(i);
            }
            removedLayers.clear();

        }

        // Active layers, the main video layer among them, are released last, from the end of
        // layerList.
        if (layerList.size() > 0) {
            for (int i = layerList.size() - 1; i >= 0; i--) {
                Layer mTemplayer = layerList.get(i);
                mTemplayer.release();
                layerList.remove(i);
            }
            layerList.clear();
        }
    }

    private boolean isRenderBlocked() {
        // pauseRecord is set by startDrawPad(boolean). Together with pauseRefresh it stops the
        // loop from decoding, drawing and draining, while pending layer changes are still applied.
        if (pauseRefresh || pauseRecord) {
            return true;
        }
        return false;
    }

    /**
     * 渲染一帧 draw
     */
    private void renderFrame() {
        // With main-video timestamps in use, frameTimer may skip a decoded frame, and then nothing
        // is drawn, counted or encoded for it.
        if (pauseRefresh || (useMainVideoPts && !frameTimer.shouldDraw(currentPtsUs))) {
            return;
        }
        LayerShader.buildLayer(0, 0, 0, 0);
        synchronized (this) {
            // Layers draw in layerList order, each with drawFBO and then draw, under the same
            // monitor that setUpdateMode takes.
            for (Layer layer : layerList) {
                layer.drawFBO();
                layer.draw();
            }
        }
        LayerShader.destoryLayer();

        frameCount++;
        long pts = 0;
        // Example without main-video timestamps at 25 fps: the 50th frame gets 50*1,000,000/25 =
        // 2,000,000 us; a frame rate of 0 falls back to dividing by 25.
        if (useMainVideoPts) {
            pts = currentPtsUs;
        } else {
            if (frameRate != 0) {
                pts = (long) (frameCount * 1000000L / frameRate);
            } else {
                pts = frameCount * 1000000L / 25;
            }
        }

        // Every layer gets the main video's timestamp, whichever pts mode is in use.
        for (Layer mLayer : layerList) {
            mLayer.updateDrawPadPtsUs(currentPtsUs);
        }

        // The encoder's presentation time always comes from currentPtsUs, multiplied by 1000 to
        // turn microseconds into nanoseconds (40,000 us becomes 40,000,000 ns); pts only feeds the
        // progress and frame callbacks.
        encoderWrapper.setPresentationTime(currentPtsUs * 1000);
        encoderWrapper.swapBuffers();
        postProgress(pts);
        postFrameDrawn(pts);
    }

    public void setSyncAudioTrack(int index) {
    }

    public static int getSuggestBitRate(int videoPix) {
        // Pixel-count tiers: up to 230,400 gives 1,024,000; up to 307,200 (640x480) gives
        // 1,536,000; up to 384,000 (640x600) gives 1,843,200; above 921,600 (1280x720) gives
        // 3,072,000 up to 2,088,960 and 3,584,000 beyond that; everything from 384,001 to 921,600
        // keeps 2,560,000. For 1920x1080, 2,073,600 pixels gives 3,072,000.
        int suggestBitrate = 2560000;
        if (videoPix <= 230400) {
            // 640*360
            suggestBitrate = 1024000;
        } else if (videoPix <= (640 * 480)) {
            suggestBitrate = 1536000;
        } else if (videoPix <= (640 * 600)) {
            suggestBitrate = 1843200;
        } else if (videoPix > 522240 && videoPix > (1280 * 720)) {
            suggestBitrate = videoPix <= 2088960 ? 3072000 : 3584000;
        }

        return suggestBitrate;

    }

    public void setNotCheckBitRate() {
        checkBitRate = false;
    }

    public void setNotCheckDrawPadSize() {
        checkDrawPadSize = false;
    }

    public void setUseMainVideoPts(boolean use_flag) {
        // While running, the change is ignored and only logged, because renderFrame reads the flag
        // on every frame.
        if (running) {
            Log.e(logTag, "set use main Video pts ERROR!!!, DrawPad is using...");
        } else {
            this.useMainVideoPts = use_flag;
            mainPtsChanged = false;
        }
    }

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode, int fps) {
        synchronized (this) {
            updateMode = mode;
            updateFps = fps;
            // The float source frame rate is compared with the int fps only to log a warning; the
            // mode and fps are stored either way.
            if (this.frameRate != this.updateFps) {
                Log.w(logTag, "set update mode  fps is:" + fps + "but init frame rate is:" +
                        this.frameRate + " setting not used");
            }
        }
    }

    public VideoLayer getMainVideoLayer() {
        return this.mainVideoLayer;
    }

    public GifLayer addGifLayer(int gifResId) {
        // Each add method follows the same pattern: build the layer at the pad size with the
        // current update mode, queue it, then block in waitInit until the drawing loop has run
        // init on it.
        GifLayer gifLayer = new GifLayer(context, gifResId, padWidth, padHeight, null, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(gifLayer);
        }
        gifLayer.waitInit();
        return gifLayer;
    }

    public GifLayer addGifLayer(final String sdGifPath) {
        GifLayer gifLayer = new GifLayer(sdGifPath, padWidth, padHeight, null, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(gifLayer);
        }
        gifLayer.waitInit();
        return gifLayer;
    }

    public VideoLayer addVideoLayer(String videoPath, int videoWidth, int videoHeight, GPUImageFilter imageFilter) {
        VideoLayer videoLayer = null;
        BoxMediaInfo mediaInfo = new BoxMediaInfo(videoPath, false);
        // Returns null unless the pad is running and the file's media info prepares, because a
        // queued layer is only initialized by the running loop.
        if (running && mediaInfo.prepare()) {
            int vW = 0;
            int vH = 0;
            // For a 90 or 270 degree rotation, API 21 and later swap width and height, so a
            // 1920x1080 coded frame becomes a 1080x1920 layer; older versions keep the coded size
            // and rotate the layer after init instead.
            if (mediaInfo.vRotateAngle != 90 && mediaInfo.vRotateAngle != 270) {
                vW = mediaInfo.vCodecWidth;
                vH = mediaInfo.vCodecHeight;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    vW = mediaInfo.vCodecHeight;
                    vH = mediaInfo.vCodecWidth;
                } else {
                    vW = mediaInfo.vCodecWidth;
                    vH = mediaInfo.vCodecHeight;
                }
            }

            videoLayer = new VideoLayer(context, null, videoPath, vW, vH, padWidth, padHeight, imageFilter, updateMode);

            synchronized (pendingLayers) {
                pendingLayers.add(videoLayer);
            }
            videoLayer.waitInit();

            if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (mediaInfo.vRotateAngle == 90) {
                    videoLayer.setRotate90();
                } else if (mediaInfo.vRotateAngle == 270) {
                    videoLayer.setRotate270();
                }
            }
        }
        return videoLayer;
    }

    public MVLayer addMVLayer(String mvRgbPath, String mvAlphaPath) {
        MVLayer mvLayer = new MVLayer(mvRgbPath, mvAlphaPath, true, false, padWidth, padHeight, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(mvLayer);
        }
        mvLayer.waitInit();
        return mvLayer;
    }

    public MVLayer addMVLayer(String mvRgbPath, String mvAlphaPath, boolean cacheFlag) {
        MVLayer mvLayer = new MVLayer(mvRgbPath, mvAlphaPath, true, cacheFlag, padWidth, padHeight, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(mvLayer);
        }
        mvLayer.waitInit();
        return mvLayer;

    }

    @Override
    public BitmapLayer addBitmapLayer(Bitmap bmp, GPUImageFilter filter) {
        BitmapLayer bttLayer = new BitmapLayer(bmp, padWidth, padHeight, filter, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(bttLayer);
        }
        bttLayer.waitInit();
        return bttLayer;
    }

    @Override
    public void removeLayer(Layer layer) {
        if (layer != null) {
            // The layer is only marked here; the drawing loop later takes it out of the draw list
            // and releases it, so it may still be drawn in the current frame.
            layer.setWillRelease();
            synchronized (removedLayers) {
                removedLayers.add(layer);
            }
        }
    }

    @Override
    public void run() {
        // Every early exit still calls signalStarted, since otherwise startDrawPad would stay
        // blocked in waitUntilStarted.
        if (this.videoPath == null || this.outputPath == null) {
            Log.e(logTag, "mvideoPath or outputpath is null! error");
            signalStarted();
            return;
        }

        // A zero video bitrate, width or height in the media info is treated as unusable input.
        if (this.mediaInfo.vBitRate == 0 || this.mediaInfo.vCodecHeight == 0 || this.mediaInfo.vCodecWidth == 0) {
            Log.e(logTag, "mVideoInfo is error");
            signalStarted();
            return;
        }

        try {
            // The audio mix runs on its own thread alongside video encoding and is joined before
            // muxing.
            if (audioInsertManager != null && joinAudioThread == false) {
                audioThread = new Thread(new AudioMixTask(this));
                audioThread.start();
            }
            videoEncoder = new VideoEncoder();

            if (this.checkDrawPadSize) {
                this.padWidth = align16(this.padWidth);
                this.padHeight = align16(this.padHeight);
            }

            // With the check off, a nonzero caller bitrate is used as given; a zero bitrate is
            // always replaced by the suggested one.
            if (this.checkBitRate || this.bitRate == 0) {
                this.bitRate = checkSuggestBitRate(padWidth * padHeight, bitRate);
            }

            // When there is audio to insert, the video goes to a temp file that is muxed into
            // outputPath at the end; otherwise the encoder writes outputPath directly. The frame
            // rate is truncated to int, so 29.97 becomes 29.
            if (audioInsertManager != null && audioInsertManager.canStart()) {
                videoTempPath = FileUtils2.createTempPath();
                videoEncoder.prepare(padWidth, padHeight, this.bitRate, (int) mediaInfo.vFrameRate, videoTempPath);
            } else {
                videoEncoder.prepare(padWidth, padHeight, this.bitRate, (int) mediaInfo.vFrameRate, outputPath);
            }

            eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);

            encoderWrapper = new MediaEncoderWrapper(eglCore, videoEncoder.getInputSurface(), false);

            // An invalid encoder surface releases what was created and wakes startDrawPad, which
            // then returns false.
            started = encoderWrapper.isValid();
            if (started == false) {
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                if (videoEncoder != null) {
                    videoEncoder.stop();
                    videoEncoder.release();
                }

                encoderWrapper.release();
                encoderWrapper = null;

                signalStarted();
            } else {
                encoderWrapper.makeCurrent();

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                // Same rotation rule as addVideoLayer: the main layer's size is swapped on API 21
                // and later, and rotated after init on older versions.
                if (this.mediaInfo.vRotateAngle == 90 || this.mediaInfo.vRotateAngle == 270) {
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

                if (this.startTimeMs > 0) {
                    mainVideoLayer = new VideoLayer(context, this.videoPath, this.startTimeMs * 1000, videoWidth, videoHeight, padWidth, padHeight, filter, updateMode);
                } else {
                    mainVideoLayer = new VideoLayer(context, null, this.videoPath, videoWidth, videoHeight, padWidth, padHeight, filter, updateMode);
                }
                mainVideoLayer.init();

                if ((mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (mediaInfo.vRotateAngle == 90) {
                        mainVideoLayer.setRotate90();
                    } else if (mediaInfo.vRotateAngle == 270) {
                        mainVideoLayer.setRotate270();
                    }
                }

                // The main video is inserted first, before any queued layers, which only
                // applyPendingChanges adds inside the loop.
                insertLayer(mainVideoLayer);

                // If the pad starts paused, the loop starts the encoder later, once neither pause
                // flag is set.
                if (!isRenderBlocked()) {
                    videoEncoder.start();
                }
                running = true;

                // startDrawPad returns at this point with started true, while GL state setup and
                // the loop continue on this thread.
                signalStarted();

                GLStateUtil.setViewport(padWidth, padHeight);
                GLStateUtil.initState();
                LayerShader.initLayer();

                // Each pass drains ready frames from every video layer and reads the main video's
                // timestamp; only when the main video delivered a frame does it wait for textures,
                // render and encode, and the encoder is drained on every unblocked pass either
                // way.
                while (!mainVideoLayer.isDecoderEnd() && running) {
                    /**
                     * 只要不是 渲染暂停, 保证编码器在工作
                     */
                    if (!isRenderBlocked()) {
                        if (!videoEncoder.started) {
                            videoEncoder.start();
                        }

                        drainVideoFrames();
                        updateLayerTimes();    // 主视频有新帧时置mainFrameUpdated
                        // updateLayerTimes sets mainFrameUpdated only for the main video layer, so
                        // other layers never drive a new output frame.
                        if (mainFrameUpdated) {
                            awaitAndUpdateTextures(); // 等待帧和刷新纹理
                            renderFrame();        // 画图

                            mainVideoLayer.isDecoderEnd();
                            videoEncoder.drain();
                            mainFrameUpdated = false;
                        } else {
                            mainVideoLayer.isDecoderEnd();
                            videoEncoder.drain();// 如果绘画解码器没有更新,则也需要调用.
                        }
                    }

                    // This runs even while paused, so add and remove calls made during a pause
                    // still complete.
                    applyPendingChanges();
                }
                LayerShader.releaseLayer();

                // If running is still true here, the decoder reached its end; after releaseDrawPad
                // it is false and the final drain is skipped.
                if (running) {
                    videoEncoder.drain();
                }

                if (videoEncoder != null) {
                    videoEncoder.stop();
                    videoEncoder.release();
                }
                releaseLayers();

                if (encoderWrapper != null) {
                    encoderWrapper.release();
                    encoderWrapper = null;
                }
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }

                // 合成音频和视频
                if (running == true && audioInsertManager != null && this.videoTempPath != null) {

                    if (!this.joinAudioThread) {
                        try {
                            audioThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only an m4a mix is muxed, after which the mixed audio and the temp video are
                    // both deleted.
                    if (mixedAudioPath != null) {
                        String tailString = FileUtils2.getFileSuffix(mixedAudioPath);
                        if (tailString.equals("m4a")) {
                            muxAudioVideo(this.videoTempPath, mixedAudioPath, this.outputPath);
                            FileUtils2.deleteFile(mixedAudioPath);
                            FileUtils2.deleteFile(this.videoTempPath);
                            mixedAudioPath = null;
                        }

                    }
                }

                if (audioInsertManager != null) {
                    audioInsertManager.release();
                    audioInsertManager = null;
                }

                // Clearing running and posting completion come before the final signal, so a
                // releaseDrawPad waiter wakes only after cleanup and muxing are done.
                running = false;
                postCompleted();

                signalStarted();
            }

        } catch (Exception e) {

            Log.e(logTag, "DrawPad run is error!!!");
            // An exception also wakes the waiter, with started false and the pad not running, once
            // what was set up is released as at the end of a run.
            started = false;
            running = false;
            if (videoEncoder != null) {
                videoEncoder.stop();
                videoEncoder.release();
            }
            releaseLayers();
            if (encoderWrapper != null) {
                encoderWrapper.release();
                encoderWrapper = null;
            }
            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            signalStarted();
            e.printStackTrace();
        }
    }

    @Override
    public boolean startDrawPad() {
        if (!running) {
            // 添加视频的初始信息。
            mediaInfo = new BoxMediaInfo(this.videoPath, false);

            if (mediaInfo.prepare()) {

                frameReady = false;
                new Thread(this).start();
                waitUntilStarted();
            } else {
                Log.e(logTag, " Draw pad video execute Error, video path maybe not support.!!!");
            }
        }
        // If the pad is already running, no new thread starts and the earlier started value is
        // returned; if the media info fails to prepare, started keeps its previous value.
        return started;
    }

    /**
     * 读取各图层的新帧, 主视频有新帧时记录其时间戳.
     */
    private void updateLayerTimes() {
        for (final Layer layer : layerList) {
            if (layer instanceof VideoLayer) {
                final VideoLayer videoLayer = (VideoLayer) layer;
                final long presentationTimeUs = videoLayer.getDecoderTimestamp();

                // A negative timestamp means no new frame, and only the main video's timestamp
                // updates currentPtsUs.
                if (presentationTimeUs >= 0 && videoLayer == mainVideoLayer) {
                    currentPtsUs = presentationTimeUs;
                    mainFrameUpdated = true;
                }
            }

            if (layer instanceof MVLayer) {
                final MVLayer mvLayer = (MVLayer) layer;
                mvLayer.updateFrame();
            }

            if (layer instanceof GifLayer) {
                final GifLayer gifLayer = (GifLayer) layer;
                gifLayer.updateFrame();
            }
        }
    }

    // 对每个视频图层循环调用, 直到返回false.
    private void drainVideoFrames() {
        // hasDecodedFrame is called on every video layer until it returns false.
        for (final Layer layer : layerList) {
            if (layer instanceof VideoLayer) {
                final VideoLayer videoLayer = ((VideoLayer) layer);
                while (videoLayer.hasDecodedFrame());
            }
        }
    }

    /**
     * 等待帧和刷新纹理
     */
    private void awaitAndUpdateTextures() {
        for (final Layer layer : layerList) {
            if (layer instanceof VideoLayer) {
                final VideoLayer videoLayer = (VideoLayer) layer;
                // This blocks on every video layer, not just the main one, until its next frame is
                // available, so a slower overlay video holds back the output frame.
                videoLayer.awaitFrameAvailable();
                videoLayer.consumeFrame();
            }

            if (layer instanceof CanvasLayer) {
                final CanvasLayer canvasLayer = (CanvasLayer) layer;
                canvasLayer.updateTexImage();
            }
        }
    }

    @Override
    public boolean startDrawPad(boolean playPad) {
        // Passing true starts the pad with recording paused: the encoder is not started and no
        // frames are drawn until pauseRecord is cleared.
        this.pauseRecord = playPad;
        return startDrawPad();
    }

    /**
     * {@link #startDrawPad()}的反操作, 关闭一个正在执行的容器.<br>
     * stopDrawPad方法已经聚合到 releaseDrawPad中. 强烈建议在项目中,用该函数替代.
     */
    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }

    @Override
    public void releaseDrawPad() {
        // Clearing running ends the loop; waitUntilStarted then blocks until run() signals after
        // cleanup. The flag is cleared before running is read, so a run that ends meanwhile still
        // wakes the wait.
        frameReady = false;
        if (running) {
            running = false;
            waitUntilStarted();
        }
        running = false;
    }

    /**
     * 结束一个正在执行的容器.<br>
     */
    public void release() {
        // Same steps as releaseDrawPad.
        frameReady = false;
        if (running) {
            running = false;
            waitUntilStarted();
        }
        running = false;
    }

    @Override
    public CanvasLayer addCanvasLayer() {
        CanvasLayer canvasLayer = new CanvasLayer(padWidth, padHeight, null, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(canvasLayer);
        }
        canvasLayer.waitInit();
        return canvasLayer;
    }

    public YUVLayer addYUVLayer(int width, int height) {
        YUVLayer yuvLayer = new YUVLayer(context, width, height, padWidth, padHeight, null, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(yuvLayer);
        }
        yuvLayer.waitInit();
        return yuvLayer;
    }

    @Override
    public DataLayer addDataLayer(int width, int height) {
        DataLayer dataLayer = new DataLayer(width, height, padWidth, padHeight, null, updateMode);
        synchronized (pendingLayers) {
            pendingLayers.add(dataLayer);
        }
        dataLayer.waitInit();
        return dataLayer;
    }

    /**
     * 增加一个音频, 当Box内部绘制完成后,会和画面合成为新的视频文件.<br>
     * 主视频没有音频时, 先用静音数据作为主音频.
     */
    public boolean addSubAudio(String audioPath, long videoStartMs, long videoEndMs, float volume0, float volume1) {
        // Only the first call sets up the main audio; later calls just add another sub audio
        // track.
        if (audioInsertManager == null) {
            audioInsertManager = new AudioInsertManager(this.context);

            if (!mediaInfo.isHaveAudio()) {

                if (mediaInfo.vDuration > 0) {
                    // 44100采样率, 双声道, 16位的静音数据大小
                    long fillDataSize = (long) (mediaInfo.vDuration * 44100 * 2 * 2);
                    fillDataSize = GLStateUtil.alignDataSize(fillDataSize);

                    String pcmFiller = FileUtils2.createTempPath("pcm");

                    File f1 = new File(pcmFiller);

                    int size = 100 * 1024;
                    byte[] data = new byte[size];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = 0x00;
                    }


                    if (fillDataSize > 0) {
                        try {
                            FileOutputStream fl = new FileOutputStream(f1);
                            // The file is written in 102,400-byte chunks plus one remainder:
                            // 1,764,000 bytes is 17 full chunks (1,740,800 bytes) followed by
                            // 23,200 bytes.
                            long cnt = fillDataSize / size;
                            for (int i = 0; i < cnt; i++) { //需要插入这么多数据:
                                fl.write(data, 0, size);
                            }
                            fl.write(data, 0, (int) (fillDataSize % size));
                            fl.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The duration goes in as milliseconds, so vDuration, used as seconds for the
                    // byte count above, is scaled by 1000 here.
                    this.audioInsertManager.addMainAudioPCM(pcmFiller, 44100, 2, (int) (mediaInfo.vDuration * 1000), 1.0f, true);
                }
            } else {

                BoxVideoEditor editor = new BoxVideoEditor();

                // With audio present, the video file and a temp path named after the audio codec
                // are passed to executeDeleteVideo, and that temp file becomes the main audio.
                String tempPcm = FileUtils2.createTempPath(mediaInfo.aCodecName);

                editor.executeDeleteVideo(this.videoPath, tempPcm);
                this.audioInsertManager.addMainAudio(tempPcm, true);
            }
        }

        return (this.audioInsertManager != null) ? this.audioInsertManager.addSubAudio(audioPath, videoStartMs, videoEndMs,
                volume0, volume1) : false;
    }

    // 一些变更操作，放到这里执行。

    /**
     * 移动一个图层到整体图层的最后面
     */
    public void bringToBack(Layer layer) {
        synchronized (layerOrderLock) {
            // Only recorded here; the move happens in the next applyPendingChanges pass.
            pendingBackLayer = layer;
        }
    }

    /**
     * 提升一个图层到整体图层的最前面
     */
    public void bringToFront(Layer layer) {
        synchronized (layerOrderLock) {
            pendingFrontLayer = layer;
        }
    }

    // 切换滤镜的操作。
    public void switchFilterList(Layer layer, ArrayList imgFilterList) {
        synchronized (filterLock) {
            // A null layer is ignored and leaves any earlier pending switch in place.
            if (layer != null) {
                filterLayer = layer;
                filterList = imgFilterList;
                filterChangePending = true;
            }
        }
    }

    /**
     * 判断绘制是否正在运行.<br>
     */
    public boolean isRunning() {
        return running;
    }
}
