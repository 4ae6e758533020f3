/*
 * prepare probes the sample rate, channels and duration; decodeToPcm then writes the whole track
 * to a new temp .pcm file, copying a raw PCM source or decoding any other file and taking the
 * format from the decoder. cutPcm slices that file by time and release deletes it, so prepare and
 * decodeToPcm must come first. The fields without modifiers are read directly by other code in the
 * package.
 */
package com.lansosdk.box;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main track of an audio insert: an audio file decoded through android.media, or a raw
 * 16-bit PCM file. Its PCM (pcmPath) is a temp copy that the mixing may replace.
 */
public class MainAudioTrack {
    String audioPath;
    String pcmPath;
    int sampleRate, channels;
    long durationMs;
    boolean looping;
    private final boolean isPcm;

    public MainAudioTrack(String path, float volume, boolean transcode) {
        this.audioPath = path;
        this.isPcm = false;
    }

    public MainAudioTrack(String pcm, int sampleRate, int channels, int bufferSize, float volume, boolean looping) {
        this.audioPath = pcm;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.looping = looping;
        this.isPcm = true;
        // Duration from the byte size at 2 bytes per sample: 176,400 bytes of 44100 Hz stereo is
        // 1000 ms.
        this.durationMs = new File(pcm).length() * 1000 / (sampleRate * channels * 2);
    }

    public boolean prepare() {
        android.media.MediaFormat f = AudioClip.probe(audioPath);
        if (f == null) {
            return false;
        }
        sampleRate = f.getInteger(android.media.MediaFormat.KEY_SAMPLE_RATE);
        channels = f.getInteger(android.media.MediaFormat.KEY_CHANNEL_COUNT);
        durationMs = f.containsKey(android.media.MediaFormat.KEY_DURATION)
                ? f.getLong(android.media.MediaFormat.KEY_DURATION) / 1000 : 0;
        return true;
    }

    public void decodeToPcm() {
        pcmPath = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
        if (isPcm) {
            copy(audioPath, 0, -1, pcmPath);
        } else {
            int[] form = AudioClip.decode(audioPath, pcmPath);
            // A failed decode keeps the probed format; pcmPath is set either way.
            if (form != null) {
                sampleRate = form[0];
                channels = form[1];
            }
        }
    }

    /** A new PCM file with the span [startMs, endMs) of pcmPath, null when it can't be made. */
    public String cutPcm(long startMs, long endMs) {
        long frame = channels * 2;
        // Milliseconds become a byte offset, floored to whole sample frames so a cut never splits
        // a sample: 44100 Hz stereo at 500 ms gives 88,200 bytes, already a multiple of 4.
        long from = channels * sampleRate * 2 * startMs / 1000 / frame * frame;
        long to = channels * sampleRate * 2 * endMs / 1000 / frame * frame;
        String out = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
        // Any IOException while opening or copying gives null.
        return copy(pcmPath, from, to - from, out) ? out : null;
    }

    public void release() {
        // Only the decoded copy is deleted, never the source file at audioPath.
        FileUtils2.deleteFile(pcmPath);
        pcmPath = null;
    }

    private static boolean copy(String src, long offset, long len, String dst) {
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            GLStateUtil.copyStream(in, offset, len, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
