/*
 * Loads the native engine by the usual library lookup and, if that fails, by loading a temporary
 * copy of the library file found on java.library.path. A static flag guarded by the class lock
 * makes later calls return at once after a success; after a failure the next call tries again.
 */
package com.lansosdk.videoeditor;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 加载SDK的native库.
 */
public class LoadLanSongSdk {
    private static final String LIB = "lansoengine";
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
            System.loadLibrary(LIB);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            // The JVM lets one class loader hold a library file; another one (a second app
            // sandbox in the same process) loads a copy of it.
            loaded = loadCopy();
            if (!loaded) {
                Log.e("lansosdk", "native engine not loaded: " + e.getMessage());
            }
        }
    }

    private static boolean loadCopy() {
        String name = System.mapLibraryName(LIB);
        // Only the first directory holding the library file is tried; if copying or loading fails
        // there, the search stops with false.
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            File lib = new File(dir, name);
            if (lib.isFile()) {
                try {
                    // Each copy gets a new unique name, so it is a different file from the one
                    // already loaded.
                    File copy = File.createTempFile(LIB, name);
                    copy.deleteOnExit();
                    Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    System.load(copy.getPath());
                    return true;
                } catch (IOException | UnsatisfiedLinkError e) {
                    return false;
                }
            }
        }
        return false;
    }
}
