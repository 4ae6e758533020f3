/*
 * Static helpers that fetch and decode an image over HTTP, write a bitmap as a PNG to DCIM/Camera
 * on external storage, and convert dp to px.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures from the network into the album (DCIM/Camera), and dp to px.
 */
public class BitmapUtil {

    /** Downloads and decodes the picture at url; null when it can't be had. */
    public static Bitmap returnBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits for connecting and for reading; this is blocking network work,
            // which Android refuses on the main thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream gives null when the bytes are not a decodable image, so callers
                // must check for null even without an IOException.
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the picture as a PNG in DCIM/Camera and returns its path. */
    public static String savePicture(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Names the file by the current time in milliseconds.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        // With a null bitmap, or a failed write, no picture is written, but the path is still
        // returned.
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getPath();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
