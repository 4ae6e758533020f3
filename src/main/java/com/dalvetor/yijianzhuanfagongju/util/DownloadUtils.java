/*
 * Streams a URL into DCIM/Camera while posting percentage updates to a ProgressDialog on the main
 * thread. downProgresses runs that work on a new thread. Back on the main thread it then closes
 * the dialog, reports the result in a toast and asks the media scanner to index the file. The
 * dialog is shared between the worker, which sets its progress, and the main thread, which
 * dismisses it.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalvetor.yijianzhuanfagongju.community.HomePageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (a video to share or save) into the DCIM folder, showing the progress in a
 * horizontal ProgressDialog.
 */
public class DownloadUtils {

    /**
     * Blocking download; call it off the main thread. Returns the file, or null when it failed. A
     * community page is told when the file is saved (downLoadGood closes its progress dialog).
     */
    public static File downloadProgress(String url, final ProgressDialog dialog, Context context) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // -1 when the server sends no length; progress is then never posted.
            final int total = conn.getContentLength();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            // The URL's last path segment becomes the file name, so a download with the same name
            // overwrites the earlier file; without a segment, a time-based .mp4 name is used.
            File file = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".mp4" : name);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            long done = 0;
            Handler main = new Handler(Looper.getMainLooper());
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (dialog != null && total > 0) {
                    // Computed in long so that done*100 cannot overflow an int: 4096 of 8192 bytes
                    // gives 50.
                    final int p = (int) (done * 100 / total);
                    // A ProgressDialog must be changed on the main thread, so each update is
                    // posted there instead of being set from this worker.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMax(100);
                            dialog.setProgress(p);
                        }
                    });
                }
            }
            out.close();
            in.close();
            // downLoadGood runs on the thread that called this method, not on the main thread.
            if (context instanceof HomePageActivity) {
                ((HomePageActivity) context).downLoadGood();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a lost connection or a storage error, ends in null.
            return null;
        }
    }

    /** Downloads url in the background, closes the dialog and lets the gallery see the file. */
    public void downProgresses(final String url, final Context context, final ProgressDialog dialog) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Blocks this worker thread until the download ends or fails.
                final File file = downloadProgress(url, dialog, context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // dialog must be non-null here; it is dismissed whether or not the
                        // download worked.
                        dialog.dismiss();
                        if (file == null) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Lets the gallery find the new file without waiting for a full rescan.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                        Toast.makeText(context, "已保存到相册", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
