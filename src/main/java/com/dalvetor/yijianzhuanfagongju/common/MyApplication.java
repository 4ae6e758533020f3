/*
 * Keeps app-wide state in the single Application object, reachable through getInstance once
 * onCreate has run. Screens register with addActivity, and endActivitys or onTerminate closes
 * them. Start-up sync results are stored through the setters. The watermark works in two steps on
 * background threads. loadWm_img downloads the bitmap into wmBitmap, and load_Video_Wm_img later
 * writes it to a file, so the second needs the first to have finished.
 */
package com.dalvetor.yijianzhuanfagongju.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dalvetor.yijianzhuanfagongju.receiver.NetBroadcastReceiver;
import com.dalvetor.yijianzhuanfagongju.redRain.util.GetBitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: OEM mark, the screens to close on exit, and the settings the start-up sync
 * hands over (white list, app name, watermark, prompts).
 */
public class MyApplication extends Application {
    /** The OEM mark the backend knows this build by. */
    private static final String MARK = "yijianzhuanfagongju";
    private static final String URL = "https://api.vendor.example";
    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    /**
     * The open screens, in registration order, without duplicates.
     */
    private final List<Activity> activitys = new ArrayList<>();
    private List<String> prompts = new ArrayList<>();
    private ArrayList<String> whiteUrl = new ArrayList<>();
    private String appName;
    private int densityDpi;
    private Bitmap wmBitmap;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The receiver is registered for connectivity changes for as long as the process lives.
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getMark() {
        return MARK;
    }

    public String getUrl() {
        return URL;
    }

    public void addActivity(Activity activity) {
        // The contains check stops a screen that registers twice from being finished or removed
        // twice.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    /** Closes the screens opened over the home screen; the task root stays. */
    public void endActivitys() {
        // Iterates over a copy, so removing from activitys inside the loop does not break the
        // iteration.
        for (Activity activity : new ArrayList<>(activitys)) {
            if (!activity.isTaskRoot()) {
                activitys.remove(activity);
                activity.finish();
            }
        }
    }

    /** Closes every registered screen, which ends the app. */
    @Override
    public void onTerminate() {
        // A copy is iterated and then the list is cleared, so no finished screen stays registered.
        for (Activity activity : new ArrayList<>(activitys)) {
            activity.finish();
        }
        activitys.clear();
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setPrompts(List<String> prompts) {
        this.prompts = prompts;
    }

    public List<String> getPrompts() {
        return prompts;
    }

    public void setWhiteUrl(ArrayList<String> whiteUrl) {
        this.whiteUrl = whiteUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** Downloads the watermark picture in the background. */
    public void loadWm_img(Context context, final String url) {
        // An empty or null url leaves any earlier wmBitmap in place and starts no thread.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The bitmap is assigned on the background thread, so it is null until the
                // download returns.
                wmBitmap = GetBitmapUtil.getBitmap(url);
            }
        }.start();
    }

    /** Saves the watermark picture as the video watermark file once it is loaded. */
    public void load_Video_Wm_img(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // Reads wmBitmap once into a local, so the check and the write use the same
                // bitmap. If loadWm_img has not finished, the method returns without writing a
                // file.
                Bitmap bitmap = wmBitmap;
                if (bitmap == null) {
                    return;
                }
                // Try-with-resources closes the stream. A failed write is dropped silently,
                // leaving the earlier file, if any, or none.
                try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "video_wm.png"))) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException ignored) {
                }
            }
        }.start();
    }
}
