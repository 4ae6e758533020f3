/*
 * Callback with one method, onStarted, which receives an AudioLine.
 */
package com.lansosdk.box;

public interface onAudioLineStartedListener {
    void onStarted(AudioLine line);
}
