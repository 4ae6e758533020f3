/*
 * Follows the same steps as the main track: prepare probes the format, decodeToPcm writes a temp
 * .pcm file whose path the mixing reads, and release deletes it. startTimeMs and mixDurationMs are
 * package fields that this class never sets.
 */
package com.lansosdk.box;

import android.media.MediaFormat;

/**
 * An audio file mixed into the main track from startTimeMs for mixDurationMs. subVolume is the
 * sub audio's volume, mainVolume the main track's remaining volume in the mix.
 */
public class SubAudioTrack {
    private final String audioPath;
    String pcmPath;
    long startTimeMs, durationMs, mixDurationMs;
    int channels, sampleRate;
    float subVolume, mainVolume;
    boolean looping;

    public SubAudioTrack(String path, float subVolume, float mainVolume, boolean looping) {
        this.audioPath = path;
        this.subVolume = subVolume;
        this.mainVolume = mainVolume;
        this.looping = looping;
    }

    public boolean prepare() {
        MediaFormat f = AudioClip.probe(audioPath);
        if (f == null) {
            return false;
        }
        sampleRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // durationMs is 0 when the format has no duration key.
        durationMs = f.containsKey(MediaFormat.KEY_DURATION) ? f.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
        return true;
    }

    public void decodeToPcm() {
        pcmPath = FileUtils2.createPathInDir(LanSoEditorBox.getTempFileDir(), ".pcm");
        int[] form = AudioClip.decode(audioPath, pcmPath);
        // A decoder result overrides the probed rate and channel count; null keeps the probed
        // ones.
        if (form != null) {
            sampleRate = form[0];
            channels = form[1];
        }
    }

    public void release() {
        FileUtils2.deleteFile(pcmPath);
        pcmPath = null;
    }
}
