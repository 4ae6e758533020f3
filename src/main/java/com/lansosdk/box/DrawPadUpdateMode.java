/*
 * Passed to each layer a pad creates, and to setUpdateMode().
 */
package com.lansosdk.box;

/** When a pad draws: once every video layer has a new frame, or on every pass. */
public enum DrawPadUpdateMode {
    ALL_VIDEO_READY, AUTO_FLUSH
}
