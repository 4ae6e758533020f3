/*
 * Only sets the permission bit and never clears it, so a single failed run keeps the flag set
 * until other code resets it.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Opens the microphone, records one buffer and marks NO_AUDIO_PERMISSION in
 * LanSoEditorBox.missingPermissions when that fails.
 */
public class MicPermissionChecker implements Runnable {
    @Override
    public void run() {
        AudioRecord record = null;
        boolean ok = false;
        try {
            int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            // An AudioRecord that failed to initialize skips recording and leaves ok false.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
                byte[] buf = new byte[size];
                // Needs both the recording state and a positive read; a read of 0 or an error code
                // counts as missing permission.
                ok = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                        && record.read(buf, 0, size) > 0;
                record.stop();
            }
        } catch (Exception e) {
            ok = false;
        } finally {
            if (record != null) {
                // Released on every path, exceptions included, so the microphone is freed.
                record.release();
            }
        }
        if (!ok) {
            LanSoEditorBox.missingPermissions |= LanSoEditorBox.NO_AUDIO_PERMISSION;
        }
    }
}
