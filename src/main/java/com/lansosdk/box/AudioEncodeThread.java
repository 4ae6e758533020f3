/*
 * Consumer side of AudioLine. It polls the line's audioQueue every 10 ms and passes each
 * TimedAudioData to the line's encoder. It keeps running after recording stops until the queue is
 * empty.
 */
package com.lansosdk.box;

import java.util.concurrent.TimeUnit;

/** Takes AudioLine's pushed PCM off its queue and encodes it until recording ends. */
public class AudioEncodeThread extends Thread {
    private final AudioLine line;

    public AudioEncodeThread(AudioLine line) {
        super("AudioEncodeThread");
        this.line = line;
    }

    @Override
    public void run() {
        // The queue is drained even after recording ends, so data pushed just before the stop is
        // still encoded.
        while (line.isRecording() || !line.audioQueue.isEmpty()) {
            try {
                TimedAudioData d = (TimedAudioData) line.audioQueue.poll(10, TimeUnit.MILLISECONDS);
                if (d != null) {
                    line.encoder.encode(d.data, d.data.length);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the thread at once, leaving anything still queued unencoded.
                return;
            }
        }
    }
}
