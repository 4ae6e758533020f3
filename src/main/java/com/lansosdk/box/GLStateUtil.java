/*
 * Mixes two static roles. One is a stored viewport size that initState() applies, together with
 * standard alpha blending, before the pads draw. The other is a set of byte-stream helpers that
 * copy ranges, splice one file into another, and unpack raw resources into temp files.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The pads' GL state for a frame, and the stream and file helpers of the audio and GIF code.
 */
public class GLStateUtil {
    /**
     * Zero until setViewport() is called, so an earlier initState() sets an empty viewport.
     */
    private static int viewWidth, viewHeight;

    public static void setViewport(int w, int h) {
        viewWidth = w;
        viewHeight = h;
    }

    /** Viewport over the whole pad, blending on for the layers' alpha. */
    public static void initState() {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard "over" compositing for colours whose alpha is not premultiplied.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Copies len bytes (-1: all) of in, starting at offset, into out.
     */
    public static long copyStream(InputStream in, long offset, long len, OutputStream out) throws IOException {
        long skipped = 0;
        while (skipped < offset) {
            // skip() may move fewer bytes than asked, so it loops. A skip that moves nothing, such
            // as an offset past the end, returns 0 without copying.
            long n = in.skip(offset - skipped);
            if (n <= 0) {
                return 0;
            }
            skipped += n;
        }
        byte[] buf = new byte[8192];
        long copied = 0;
        while (len < 0 || copied < len) {
            // Each read is capped at what remains: with len 10000, the first read takes 8192 and
            // the second takes 1808.
            int want = len < 0 ? buf.length : (int) Math.min(buf.length, len - copied);
            int n = in.read(buf, 0, want);
            if (n <= 0) {
                break;
            }
            out.write(buf, 0, n);
            copied += n;
        }
        return copied;
    }

    /**
     * Writes dst as a copy of base with len bytes (-1: all) of insert written over it from
     * offset on; the file grows when the insert runs past base's end.
     */
    public static boolean spliceFile(String base, String insert, long offset, long len, String dst) {
        try (InputStream b = new FileInputStream(base); InputStream i = new FileInputStream(insert);
             OutputStream out = new FileOutputStream(dst)) {
            // Worked example: with offset 100 and a 50-byte insert, base bytes 0..99 are written,
            // then the insert, then base from 150 on. The last call skips n further from where
            // base already stands at 100.
            copyStream(b, 0, offset, out);
            long n = copyStream(i, 0, len, out);
            copyStream(b, n, -1, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a raw resource into a new temp file and returns its path, null on failure.
     */
    public static String copyResourceToFile(Context context, int resId) {
        // The name always ends in ".gif", whatever the resource holds.
        String path = FileUtils2.createTempPath("gif");
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(path)) {
            copyStream(in, 0, -1, out);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Rounds a byte count of 16-bit stereo PCM down to whole sample frames (4 bytes). */
    public static long alignDataSize(long size) {
        // For example, 1003 bytes become 1000, one whole frame of four bytes fewer than a partial
        // one.
        return size - size % 4;
    }
}
