/*
 * Encodes frames drawn onto a codec-owned input Surface into H.264 and writes them to an MPEG-4
 * file. The caller runs prepare, draws onto getInputSurface, calls start, calls drain as frames
 * arrive, and ends with stop and release. The started flag and the track index returned by
 * BoxEncoder.drain let stop tell what there is to shut down.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;

/** H.264 encoder fed through its input Surface, writing an mp4 file (MediaMuxer). */
public class VideoEncoder {
    /**
     * Public, and written only by start and stop; drain does nothing while it is false.
     */
    public boolean started = false;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private Surface inputSurface;
    /**
     * The muxer track index last returned by BoxEncoder.drain; while it is -1, stop leaves the
     * muxer alone.
     */
    private int track = -1;

    public void prepare(int width, int height, int bitRate, int fps, String outputPath) throws IOException {
        MediaFormat f = MediaFormat.createVideoFormat("video/avc", width, height);
        f.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        f.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        // A zero or negative fps falls back to 25 frames per second.
        f.setInteger(MediaFormat.KEY_FRAME_RATE, fps > 0 ? fps : 25);
        // One key frame every second.
        f.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType("video/avc");
        codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec needs this after configure and before start; whatever is drawn onto this
        // Surface becomes the encoder's input.
        inputSurface = codec.createInputSurface();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Starts the codec once; later calls do nothing. */
    public void start() {
        if (!started) {
            codec.start();
            started = true;
        }
    }

    /** Writes what the codec has ready, without waiting. */
    public void drain() {
        drain(false);
    }

    private void drain(boolean toEnd) {
        if (started) {
            track = BoxEncoder.drain(codec, muxer, track, toEnd);
        }
    }

    /** Ends the stream and closes the file; does nothing more when the codec never started. */
    public void stop() {
        if (started) {
            try {
                // Surface input has no input buffers, so end of stream is signalled on the codec
                // itself; drain(true) then asks BoxEncoder to drain to the end.
                codec.signalEndOfInputStream();
                drain(true);
                codec.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Cleared even when stopping failed, so a repeated stop does not touch the codec
            // again.
            started = false;
        }
        if (track >= 0) {
            try {
                muxer.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            track = -1;
        }
    }

    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            muxer.release();
            muxer = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
