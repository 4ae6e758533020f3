/*
 * Turns one audio source into a temporary 44100 Hz stereo 16-bit PCM file. Callers run prepare
 * first to fill format, channels, sample rate, duration and extension, then decodeToPcm, then
 * release to delete pcmPath. A compressed file is located and decoded with MediaExtractor and
 * MediaCodec into an intermediate raw file, which is resampled and then deleted. A raw PCM clip
 * takes its rate and channels from the constructor and is resampled directly.
 */
package com.lansosdk.box;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * One clip of an audio concat: an audio file (probed and decoded through android.media) or a raw
 * 16-bit PCM file. Decoded PCM is 44100 Hz stereo, the form AudioConcatManager encodes.
 */
public class AudioClip {
    String path;
    String format;
    int channels;
    int sampleRate;
    String extension;
    String pcmPath;
    long startMs, endMs;
    /**
     * In milliseconds. prepare derives it from the track's microsecond duration, or leaves 0 when
     * the track states none.
     */
    long durationMs;
    private final boolean isPcm;

    public AudioClip(String path) {
        this.path = path;
        this.isPcm = false;
    }

    /**
     * For raw 16-bit PCM, whose rate, channels and duration can't be probed and so are given by
     * the caller.
     */
    public AudioClip(String path, int sampleRate, int channels, long durationMs, boolean mirror) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.durationMs = durationMs;
        this.isPcm = true;
    }

    public boolean prepare() {
        if (isPcm) {
            // Raw clips are only checked for existence; their form came from the constructor.
            format = extension = "pcm";
            return FileUtils2.fileExist(path);
        }
        MediaFormat f = probe(path);
        if (f == null) {
            return false;
        }
        format = f.getString(MediaFormat.KEY_MIME);
        channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // KEY_DURATION is in microseconds, so 3,250,000 becomes 3250 ms.
        durationMs = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
        extension = FileUtils2.getFileSuffix(path);
        return true;
    }

    public void decodeToPcm() {
        String raw = path;
        // For raw clips the constructor's rate and channels describe the file. Compressed clips
        // replace them with what the decoder actually produced.
        int[] form = {sampleRate, channels};
        if (!isPcm) {
            raw = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
            form = decode(path, raw);
            // On a decode failure pcmPath points at the intermediate file and no resampling
            // happens.
            if (form == null) {
                pcmPath = raw;
                return;
            }
        }
        // The resampler has src and dst open at the same time, so the output needs a path of its
        // own.
        pcmPath = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
        toStereo44100(raw, form[0], form[1], pcmPath);
        if (!isPcm) {
            // Only the intermediate decode is deleted; a raw clip's own file is left alone.
            FileUtils2.deleteFile(raw);
        }
    }

    /**
     * Deletes the converted PCM and clears pcmPath; the source file at path is never touched.
     */
    public void release() {
        FileUtils2.deleteFile(pcmPath);
        pcmPath = null;
    }

    /** The first audio track's format, null when the file has none or can't be read. */
    static MediaFormat probe(String path) {
        MediaExtractor ex = new MediaExtractor();
        try {
            ex.setDataSource(path);
            // audioTrack throws when there is no audio track, and that exception, like an
            // unreadable path, becomes null here.
            return ex.getTrackFormat(audioTrack(ex));
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            // The extractor is released on every path, including a successful return.
            ex.release();
        }
    }

    /**
     * Returns the index of the first track whose MIME starts with audio/. The exception lets probe
     * and decode treat a file with no audio as a failure through their existing catch.
     */
    private static int audioTrack(MediaExtractor ex) {
        for (int i = 0; i < ex.getTrackCount(); i++) {
            String mime = ex.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        throw new IllegalArgumentException("no audio track");
    }

    /**
     * Decodes the first audio track of src to 16-bit PCM in dst. Returns {sampleRate, channels}
     * of the PCM, or null on failure.
     */
    static int[] decode(String src, String dst) {
        MediaExtractor ex = new MediaExtractor();
        MediaCodec codec = null;
        try (OutputStream out = new FileOutputStream(dst)) {
            ex.setDataSource(src);
            int track = audioTrack(ex);
            MediaFormat f = ex.getTrackFormat(track);
            ex.selectTrack(track);
            // The container's rate and channels are a first guess; the decoder's output format can
            // replace them below.
            int[] form = {f.getInteger(MediaFormat.KEY_SAMPLE_RATE), f.getInteger(MediaFormat.KEY_CHANNEL_COUNT)};
            codec = MediaCodec.createDecoderByType(f.getString(MediaFormat.KEY_MIME));
            codec.configure(f, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inDone = false;
            while (true) {
                if (!inDone) {
                    // A 10 ms timeout on both queues lets this one thread alternate between
                    // feeding input and draining output without blocking on either.
                    int i = codec.dequeueInputBuffer(10000);
                    if (i >= 0) {
                        int n = ex.readSampleData(codec.getInputBuffer(i), 0);
                        // readSampleData returns a negative count at the end of the track, so one
                        // empty end-of-stream buffer is queued and input stops.
                        if (n < 0) {
                            codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inDone = true;
                        } else {
                            codec.queueInputBuffer(i, 0, n, ex.getSampleTime(), 0);
                            ex.advance();
                        }
                    }
                }
                int o = codec.dequeueOutputBuffer(info, 10000);
                // The decoder's own output rate and channels replace the container's when it
                // reports them, and only the keys present are taken.
                if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat of = codec.getOutputFormat();
                    if (of.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        form[0] = of.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                    if (of.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        form[1] = of.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }
                } else if (o >= 0) {
                    ByteBuffer b = codec.getOutputBuffer(o);
                    // Copies exactly info.size bytes starting at info.offset before the buffer
                    // goes back to the codec.
                    byte[] d = new byte[info.size];
                    b.position(info.offset);
                    b.get(d);
                    out.write(d);
                    codec.releaseOutputBuffer(o, false);
                    // The loop only ends when an output buffer carries end-of-stream, or when an
                    // exception is thrown.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return form;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            // codec stays null if creation failed, so only a created codec is released.
            if (codec != null) {
                codec.release();
            }
            ex.release();
        }
    }

    /** Rewrites 16-bit PCM of any rate and 1 or 2 channels as 44100 Hz stereo. */
    private static void toStereo44100(String src, int sampleRate, int channels, String dst) {
        // Both files are open together, which is why src and dst must differ.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Input already at 44100 Hz stereo is copied through unchanged.
            if (sampleRate == 44100 && channels == 2) {
                GLStateUtil.copyStream(in, 0, -1, out);
                return;
            }
            // Any other form is read fully into memory, so memory use grows with the clip's
            // length.
            java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
            GLStateUtil.copyStream(in, 0, -1, all);
            byte[] s = all.toByteArray();
            // A frame is one 16-bit sample per channel: 2 bytes for mono, 4 bytes for stereo.
            int frame = 2 * channels;
            long frames = s.length / frame;
            // Output frames scale by 44100 over the input rate. For example, 22050 frames at 22050
            // Hz become 44100 frames. Integer division drops any trailing partial frame.
            long outFrames = frames * 44100 / sampleRate;
            byte[] o = new byte[(int) outFrames * 4];
            for (int j = 0; j < outFrames; j++) {
                // Picks the nearest earlier input frame for output frame j, with no interpolation.
                // At 22050 Hz, output frames 0 and 1 both read input frame 0. The long cast keeps
                // j times the rate from overflowing int.
                int at = (int) (j * (long) sampleRate / 44100) * frame;
                // Mono repeats its one sample in both output channels; stereo takes the frame's
                // second sample for the right channel.
                int right = channels == 2 ? at + 2 : at;
                // Each 16-bit sample is copied byte for byte, so sample values never change, only
                // their timing.
                o[4 * j] = s[at];
                o[4 * j + 1] = s[at + 1];
                o[4 * j + 2] = s[right];
                o[4 * j + 3] = s[right + 1];
            }
            out.write(o);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
