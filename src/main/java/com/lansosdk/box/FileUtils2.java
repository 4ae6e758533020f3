/*
 * Builds fresh file paths in the SDK temp dir and wraps small file checks.
 */
package com.lansosdk.box;

import java.io.File;

/**
 * 文件工具: checks and names of files in the SDK's temp dir.
 */
public class FileUtils2 {
    /**
     * Shared by every call and changed only under the class lock of createPathInDir().
     */
    private static long counter = 0;

    public static boolean fileExist(String path) {
        return LanSoEditorBox.fileExist(path);
    }

    public static String createTempPath() {
        return createTempPath("mp4");
    }

    public static String createTempPath(String suffix) {
        return createPathInDir(LanSoEditorBox.getTempFileDir(), "." + suffix);
    }

    /**
     * A new, unused name in dir ending with suffix (which carries its dot).
     */
    public static synchronized String createPathInDir(String dir, String suffix) {
        if (!dir.endsWith("/")) {
            dir += "/";
        }
        String path;
        // The name is the current milliseconds, an underscore, the counter and the suffix, for
        // example "<dir>/<millis>_0.mp4". It retries while a file of that name exists; the counter
        // keeps names made in the same millisecond apart.
        do {
            path = dir + System.currentTimeMillis() + "_" + (counter++) + suffix;
        } while (new File(path).exists());
        return path;
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of the delete is not checked.
            new File(path).delete();
        }
    }

    /**
     * The part after the last dot, without the dot; "" when there is none.
     */
    public static String getFileSuffix(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // For example, "clip.v2.mp4" gives "mp4" and "name" gives "".
        return dot < 0 ? "" : path.substring(dot + 1);
    }
}
