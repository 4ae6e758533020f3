/*
 * prepare opens the file and configures a decoder for its first video track onto the Surface;
 * start or startFrom then begins decoding. Each hasDecodedFrame call is one non-blocking step: at
 * most one sample in and one output buffer out, with a rendered frame's time left for a single
 * getTimestamp. When looping, the extractor rewinds at the end of input and later timestamps are
 * shifted past the last rendered one, so times keep rising. release frees the codec, the extractor
 * and the Surface.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * Decodes a file's video track onto a Surface (MediaExtractor + MediaCodec). The pads drive it:
 * each hasDecodedFrame() does one step and getTimestamp() reports each rendered frame once.
 * The decoder owns the Surface and releases it.
 */
public class VideoDecoder {
    private final Surface surface;
    private final String path;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * inputDone: end of stream has been queued; ended: the codec has output its end of stream,
     * after which steps do nothing.
     */
    private boolean inputDone = false, ended = false, looping = false;
    /**
     * loopOffsetUs is added to every sample time after a rewind; lastPtsUs is the newest rendered
     * time it is taken from.
     */
    private long loopOffsetUs = 0, lastPtsUs = 0;
    /**
     * Volatile, so a frame time written by the stepping thread is seen by any thread calling
     * getTimestamp; -1 means none pending.
     */
    private volatile long pendingPtsUs = -1;

    public VideoDecoder(Surface surface, String path) {
        this.surface = surface;
        this.path = path;
    }

    public boolean prepare() {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                // Only the first video track is used; audio tracks and later video tracks are
                // ignored.
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    codec = MediaCodec.createDecoderByType(mime);
                    // Configured with the Surface, releaseOutputBuffer(true) renders frames there
                    // instead of handing out bytes.
                    codec.configure(f, surface, null, 0);
                    return true;
                }
            }
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("VideoDecoder", "cannot decode " + path + ": " + e);
        }
        return false;
    }

    public void start() {
        codec.start();
    }

    public void startFrom(long timeUs) {
        // Seeks to the sync frame at or before timeUs, so decoding may start a little earlier than
        // asked; used in place of start.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        codec.start();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * One step: queues one input sample and renders at most one output frame. True while more
     * work can be done at once, false after a frame was rendered or when the codec must wait.
     */
    public boolean hasDecodedFrame() {
        if (codec == null || ended) {
            return false;
        }
        boolean queued = false;
        if (!inputDone) {
            // A timeout of 0 returns at once with -1 when no input buffer is free, so a step never
            // blocks.
            int i = codec.dequeueInputBuffer(0);
            if (i >= 0) {
                int n = extractor.readSampleData(codec.getInputBuffer(i), 0);
                // At the end of input a looping decoder rewinds and reads again into the same
                // buffer, so no end of stream is queued.
                if (n < 0 && looping) {
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    // With the last rendered frame at 9,966,666 us, samples after the rewind,
                    // starting at 0, are stamped from 9,966,667 on.
                    loopOffsetUs = lastPtsUs + 1;
                    n = extractor.readSampleData(codec.getInputBuffer(i), 0);
                }
                if (n < 0) {
                    // An empty buffer flagged as end of stream; the codec later passes the flag on
                    // to an output buffer, which sets ended.
                    codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                } else {
                    codec.queueInputBuffer(i, 0, n, extractor.getSampleTime() + loopOffsetUs, 0);
                    // Advances only after queuing, so the sample time read just above belongs to
                    // this sample.
                    extractor.advance();
                }
                queued = true;
            }
        }
        // Negative results such as try-again or format-changed are ignored, and the step returns
        // queued.
        int o = codec.dequeueOutputBuffer(info, 0);
        if (o >= 0) {
            boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            // Only buffers with data are rendered; an empty end-of-stream buffer is released
            // without drawing.
            boolean render = info.size > 0;
            codec.releaseOutputBuffer(o, render);
            if (render) {
                lastPtsUs = info.presentationTimeUs;
                pendingPtsUs = info.presentationTimeUs;
            }
            if (eos) {
                ended = true;
            }
            // Any released output ends the step with false, drawn or not, so a caller looping on
            // this stops after one output.
            return false;
        }
        // True only when input was queued and nothing came out, so a caller looping on this keeps
        // feeding the codec until output appears or input stalls.
        return queued;
    }

    /** The timestamp (us) of a newly rendered frame, once; -1 when there is none. */
    public long getTimestamp() {
        long t = pendingPtsUs;
        // Cleared so each frame is reported once: a second call before the next rendered frame
        // returns -1.
        pendingPtsUs = -1;
        return t;
    }

    public boolean isEnd() {
        return ended;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException e) {
                // never started
            }
            codec.release();
            codec = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        // The Surface is released even when prepare never ran, so the caller must not use it
        // afterwards.
        surface.release();
    }
}
