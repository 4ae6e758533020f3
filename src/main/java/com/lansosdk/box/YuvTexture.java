/*
 * Converts NV21 frames to RGBA on the CPU and uploads them into one GL texture. A producer calls
 * pushNV21Data, which stores a private copy with its rotation and flips under the object's lock.
 * The render thread calls render, which takes and clears that copy. Each pushed frame is therefore
 * uploaded at most once, and only the newest one survives. render and release need the GL context
 * that created the texture.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.IntBuffer;

/**
 * Turns pushed NV21 frames into an RGBA texture. pushNV21Data (any thread) keeps a copy;
 * render() (render thread) converts the latest one, rotated and flipped as asked, and uploads it.
 */
public class YuvTexture {
    private final int yuvWidth, yuvHeight;
    private final int[] texture = new int[1];
    private byte[] pending;
    private int rotation;
    private boolean flipH, flipV;

    public YuvTexture(Context context, int padWidth, int padHeight, int yuvWidth, int yuvHeight) {
        this.yuvWidth = yuvWidth;
        this.yuvHeight = yuvHeight;
        texture[0] = TextureUtils.loadTexture(null);
    }

    public synchronized void pushNV21Data(byte[] data, int rotation, boolean flipH, boolean flipV) {
        pending = data.clone();
        this.rotation = rotation;
        this.flipH = flipH;
        this.flipV = flipV;
    }

    public void render() {
        byte[] data;
        int rot;
        boolean fh, fv;
        synchronized (this) {
            data = pending;
            pending = null;
            rot = rotation;
            fh = flipH;
            fv = flipV;
        }
        // Skips when nothing new was pushed or the buffer is shorter than a full NV21 frame: for
        // 640x480 that is 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        if (data == null || data.length < yuvWidth * yuvHeight * 3 / 2) {
            return;
        }
        boolean swap = rot == 90 || rot == 270;
        // A quarter turn swaps the output's sides, so a 640x480 frame at 90 becomes 480 wide and
        // 640 high.
        int outW = swap ? yuvHeight : yuvWidth, outH = swap ? yuvWidth : yuvHeight;
        int[] rgba = new int[outW * outH];
        for (int y = 0; y < yuvHeight; y++) {
            for (int x = 0; x < yuvWidth; x++) {
                int lum = (data[y * yuvWidth + x] & 0xff) - 16;
                // Each V,U pair covers 2x2 luma pixels and x & ~1 picks the pair's start; for
                // example, x=5 on row y=3 of a 640-wide frame reads at 307200 + 640 + 4.
                int uv = yuvWidth * yuvHeight + (y >> 1) * yuvWidth + (x & ~1);
                int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                int r = clamp(1.164f * lum + 1.596f * v);
                int g = clamp(1.164f * lum - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * lum + 2.018f * u);
                // Example at 90 for a 4x2 frame: pixel x=3, y=0 lands at ox=1, oy=3 of the 2x4
                // output; the flips then mirror this already rotated position.
                int ox = rot == 90 ? yuvHeight - 1 - y : rot == 180 ? yuvWidth - 1 - x : rot == 270 ? y : x;
                int oy = rot == 90 ? x : rot == 180 ? yuvHeight - 1 - y : rot == 270 ? yuvWidth - 1 - x : y;
                if (fh) {
                    ox = outW - 1 - ox;
                }
                if (fv) {
                    oy = outH - 1 - oy;
                }
                // R sits in the lowest byte and alpha in the top one, so in little-endian memory
                // the bytes run R, G, B, A, the order GL_RGBA reads.
                rgba[oy * outW + ox] = 0xff000000 | (b << 16) | (g << 8) | r;
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outW, outH, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    public int getTextureId() {
        return texture[0];
    }

    public void release() {
        GLES20.glDeleteTextures(1, texture, 0);
    }
}
