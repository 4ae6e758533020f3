/*
 * Holds the probe results for one media file in public fields. prepare checks that the file exists
 * and then lets nativePrepare fill the fields. isHaveAudio reads the audio codec name the probe
 * left.
 */
package com.lansosdk.box;

/**
 * A media file's stream information, read by the native engine's probe (nativePrepare fills the
 * fields). vDuration is in seconds.
 */
public class BoxMediaInfo {
    private final String filePath;
    public int vWidth, vHeight;
    public int vCodecWidth, vCodecHeight;
    public int vRotateAngle;
    public float vFrameRate;
    public int vBitRate;
    public float vDuration;
    public String aCodecName;

    public BoxMediaInfo(String path) {
        this.filePath = path;
    }

    public BoxMediaInfo(String path, boolean unused) {
        this(path);
    }

    /** False when the file is missing or the probe fails or is refused. */
    public boolean prepare() {
        // The existence check runs first, so the native probe is never called for a missing path.
        return FileUtils2.fileExist(filePath) && nativePrepare(filePath);
    }

    public boolean isHaveAudio() {
        // Audio counts as present only when the probe left a non-empty codec name. Before prepare
        // the name is null, so this returns false.
        return aCodecName != null && !aCodecName.isEmpty();
    }

    @Override
    public String toString() {
        return filePath + " video " + vCodecWidth + "x" + vCodecHeight + " rotate " + vRotateAngle + " fps "
                + vFrameRate + " bitrate " + vBitRate + " duration " + vDuration + "s audio " + aCodecName;
    }

    private native boolean nativePrepare(String path);
}
