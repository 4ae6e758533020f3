package com.lansosdk.videoeditor;

import android.content.Context;

/** Starts and stops the SDK with its licence key file. */
public class LanSoEditor {
    private static boolean licensed;

    public static void initSo(Context context, String keyFileName) {
        licensed = false;
    }

    public static void unInitSo() {
        licensed = false;
    }
}
