package com.lansosdk.videoeditor;

import android.util.Log;

/**
 * 加载SDK的native库.
 */
public class LoadLanSongSdk {
    private static boolean loaded = false;

    /**
     * Loads the native engine library once. A missing library is logged, not thrown, so the app
     * still starts; the engine's calls then fail as unavailable.
     */
    public static synchronized void loadLibraries() {
        if (loaded) {
            return;
        }
        try {
            System.loadLibrary("lansoengine");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("lansosdk", "native engine not loaded: " + e.getMessage());
        }
    }
}
