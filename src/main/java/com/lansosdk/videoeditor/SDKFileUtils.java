package com.lansosdk.videoeditor;

import java.io.File;

/** File helpers of the SDK. */
public class SDKFileUtils {
    /** Deletes a folder and all it holds; true when nothing of it is left. */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return !dir.exists() || dir.delete();
    }
}
