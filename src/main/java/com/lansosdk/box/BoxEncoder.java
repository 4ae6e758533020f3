/*
 * Encodes interleaved 16-bit PCM to AAC-LC and muxes it into an MPEG-4 file. init configures the
 * codec and opens the muxer. encode is called repeatedly with raw bytes and drains any ready
 * output after each queued buffer. release sends end-of-stream, drains to the end and closes both.
 * The muxer track is added only when the codec first reports its output format, so nothing is
 * written before then, and timestamps come from a running count of queued samples.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder (MediaCodec) writing into an m4a file (MediaMuxer). Timestamps follow the number
 * of samples queued.
 */
public class BoxEncoder {
    private static final String MIME = "audio/mp4a-latm";
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Stays -1 until the codec's format change adds the track and starts the muxer.
     */
    private int track = -1;
    private int channels, sampleRate;
    /**
     * Frames queued so far, one sample per channel; this count is the clock for timestamps.
     */
    private long samples = 0;

    public boolean init(String out, int channels, int sampleRate, int bitRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        try {
            MediaFormat f = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
            f.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            f.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            // Asks for input buffers of at least 16384 bytes; encode splits larger chunks across
            // buffers anyway.
            f.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(f, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A partly built encoder is torn down at once, so a failed init leaves no codec or
            // muxer behind.
            release();
            return false;
        }
    }

    /** Queues the first len bytes of data and writes what the codec has ready. */
    public void encode(byte[] data, int len) {
        int off = 0;
        while (off < len) {
            // With no free input buffer within 10 ms, the loop only drains and retries, so output
            // keeps flowing while it waits.
            int i = codec.dequeueInputBuffer(10000);
            if (i >= 0) {
                ByteBuffer b = codec.getInputBuffer(i);
                b.clear();
                int n = Math.min(b.remaining(), len - off);
                b.put(data, off, n);
                // The timestamp is taken before samples grows, so each buffer is stamped with the
                // time at which it starts.
                codec.queueInputBuffer(i, 0, n, ptsUs(), 0);
                // n bytes hold n / (2 * channels) frames. For example, 4096 stereo bytes add 1024
                // frames, about 23,220 us at 44100 Hz.
                samples += n / (2 * channels);
                off += n;
            }
            drain(false);
        }
    }

    private long ptsUs() {
        // For example, 44100 samples at 44100 Hz give 1,000,000 us. The long literal keeps the
        // product from overflowing.
        return samples * 1000000L / sampleRate;
    }

    private void drain(boolean toEnd) {
        // The static drain hands back the track, which may be new, so this instance keeps it.
        track = drain(codec, muxer, track, toEnd);
    }

    /**
     * Writes what the codec has ready into the muxer, waiting for the end of the stream when toEnd.
     * The muxer's track is added and the muxer started at the codec's format change; returns the
     * track, -1 while the muxer has not started.
     */
    static int drain(MediaCodec codec, MediaMuxer muxer, int track, boolean toEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // idle counts only timeouts while waiting for the end, so after 100 empty waits of 10 ms,
        // about a second, it gives up.
        for (int idle = 0; idle < 100; ) {
            // Without toEnd the poll doesn't wait and returns at the first empty answer.
            int o = codec.dequeueOutputBuffer(info, toEnd ? 10000 : 0);
            if (o == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!toEnd) {
                    return track;
                }
                idle++;
            } else if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // MediaMuxer needs its tracks added before start, so start follows the single
                // format change.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (o >= 0) {
                ByteBuffer b = codec.getOutputBuffer(o);
                // Codec config buffers are skipped because the output format given to addTrack
                // already carries them. Empty buffers and output that arrives before the track
                // exists are dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    b.position(info.offset);
                    b.limit(info.offset + info.size);
                    muxer.writeSampleData(track, b, info);
                }
                codec.releaseOutputBuffer(o, false);
                // The end-of-stream buffer stops the drain right away.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return track;
                }
            }
        }
        return track;
    }

    /** Ends the stream, writes what is left and closes the file. */
    public void release() {
        if (codec != null) {
            try {
                // End-of-stream goes in as an empty buffer stamped at the current sample time. If
                // no input buffer frees up within 10 ms, the remaining output is not drained.
                int i = codec.dequeueInputBuffer(10000);
                if (i >= 0) {
                    codec.queueInputBuffer(i, 0, 0, ptsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drain(true);
                }
                codec.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // Stopping a muxer that never started throws, so stop is skipped when no track was
                // added.
                if (track >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            muxer.release();
            muxer = null;
        }
    }
}
