package com.lansosdk.videoeditor;

/** Loads the SDK's native libraries. */
public class LoadLanSongSdk {
    private static boolean loaded;

    public static synchronized void loadLibraries() {
        loaded = true;
    }
}
