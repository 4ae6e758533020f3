/*
 * Reads a key file from the app's assets, passes its bytes to the native engine's init, and logs
 * any non-zero result; unInitSo calls the matching native teardown. If the library was never
 * loaded, the call raises UnsatisfiedLinkError. That error is logged rather than thrown, and
 * initSo counts it as result -1.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK的初始化和释放. The key file is read from the app's assets and handed to the native engine,
 * which decides whether the SDK is licensed.
 */
public class LanSoEditor {
    private static final String TAG = "lansosdk";

    public static void initSo(Context context, String keyFileName) {
        // Null when the asset cannot be opened or read, and it is still handed to nativeInit.
        byte[] key = readAsset(context, keyFileName);
        int ret;
        try {
            ret = nativeInit(context, key);
        } catch (UnsatisfiedLinkError e) {
            ret = -1;
        }
        if (ret != 0) {
            Log.e(TAG, "SDK init refused (" + ret + "), key file: " + keyFileName);
        }
    }

    public static void unInitSo() {
        try {
            nativeUnInit();
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "native engine not loaded");
        }
    }

    private static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static native int nativeInit(Context context, byte[] key);

    private static native void nativeUnInit();
}
