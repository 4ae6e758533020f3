/*
 * Both fields are final; data holds the caller's array itself, so later changes to that array show
 * here.
 */
package com.lansosdk.box;

/** One pushed PCM buffer and the wall time (ms) it was pushed at. */
public class TimedAudioData {
    final long timeMs;
    final byte[] data;

    public TimedAudioData(long timeMs, byte[] data) {
        this.timeMs = timeMs;
        this.data = data;
    }
}
