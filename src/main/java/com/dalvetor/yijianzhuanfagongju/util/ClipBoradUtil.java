/*
 * Places plain text labeled "text" as the primary clip, joining two or three parts with newlines
 * and dropping the empty ones.
 */
package com.dalvetor.yijianzhuanfagongju.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard; the forms with several parts join them line by line.
 */
public class ClipBoradUtil {

    public static void setInfo(Context context, String info) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null becomes an empty clip.
        cm.setPrimaryClip(ClipData.newPlainText("text", info == null ? "" : info));
    }

    public static void setInfo(Context context, String text, String link) {
        setInfo(context, join(text, link));
    }

    public static void setInfo(Context context, String title, String desc, String link) {
        setInfo(context, join(join(title, desc), link));
    }

    /**
     * Empty or null parts are skipped: join("a", null) is "a", join(null, "b") is "b", two empty
     * parts give "", and otherwise the result is "a\nb".
     */
    private static String join(String a, String b) {
        if (a == null || a.length() == 0) {
            return b == null ? "" : b;
        }
        return b == null || b.length() == 0 ? a : a + "\n" + b;
    }
}
