/*
 * Recursively deletes a directory tree, children first, ignoring failures on single entries; the
 * result says whether the top item itself was removed. A plain file has no listing, so it is
 * simply deleted.
 */
package com.lansosdk.videoeditor;

import java.io.File;

/**
 * SDK的文件工具.
 */
public class SDKFileUtils {
    /**
     * 删除目录及其中的全部文件; a missing directory returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
