/*
 * Keeps the last accepted timestamp and rejects any that is not strictly later, logging under the
 * tag.
 */
package com.lansosdk.box;

/** Lets a frame be drawn only when its timestamp moves forward. */
public class FrameTimer {
    private final String tag;
    private long lastPtsUs = -1;

    public FrameTimer(String tag) {
        this.tag = tag;
    }

    public boolean shouldDraw(long ptsUs) {
        // Starting at -1 lets a first frame at 0 pass. An equal timestamp counts as a repeat:
        // after 40000, a second 40000 is skipped.
        if (ptsUs <= lastPtsUs) {
            android.util.Log.w(tag, "frame " + ptsUs + " not after " + lastPtsUs + ", skipped");
            return false;
        }
        lastPtsUs = ptsUs;
        return true;
    }
}
