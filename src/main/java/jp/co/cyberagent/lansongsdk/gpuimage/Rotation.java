/*
 * Four quarter-turn steps, read by LanSongScreenBlendFilter.setRotation.
 */
package jp.co.cyberagent.lansongsdk.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
