/*
 * Turns a Uri into a file path: file Uris give their path directly, and any other Uri is asked of
 * the content resolver for its DATA column; null means no path.
 */
package com.dalvetor.yijianzhuanfagongju.NewOneKeyVideo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked content Uri.
 */
public class FileUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int i = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // The index is checked because a provider may not offer DATA; an empty cursor also
            // gives null.
            return i >= 0 && cursor.moveToFirst() ? cursor.getString(i) : null;
        } finally {
            cursor.close();
        }
    }
}
