/*
 * Two static helpers: one opens a URL stream and decodes it into a bitmap, the other rescales a
 * bitmap to a given width.
 */
package com.dalvetor.yijianzhuanfagongju.redRain.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and scales the red-rain pictures; call off the main thread.
 */
public class GetBitmapUtil {

    /** The picture at url, or null when it cannot be had. */
    public static Bitmap getBitmap(String url) {
        // try-with-resources closes the stream. A malformed url or a network error is an
        // IOException and gives null, and BitmapFactory also returns null for data it cannot
        // decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap scaled to the given width, keeping its proportions. */
    public static Bitmap scaleBmp(Bitmap bitmap, int width) {
        // Example: 400x600 scaled to width 200 gives 200x300; the max keeps a very wide picture at
        // least one pixel high.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
