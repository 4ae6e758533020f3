/*
 * Runs the pad's audioInsertManager start on its own thread and stores the returned path in the
 * pad's mixedAudioPath.
 */
package com.lansosdk.box;

/** Mixes a pad's added audio while it draws; the result is muxed in after the loop. */
public class AudioMixTask implements Runnable {
    private final DrawPadVideoRunnable pad;

    public AudioMixTask(DrawPadVideoRunnable pad) {
        this.pad = pad;
    }

    @Override
    public void run() {
        pad.mixedAudioPath = pad.audioInsertManager.start();
    }
}
