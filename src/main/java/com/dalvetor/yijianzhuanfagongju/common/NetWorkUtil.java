/*
 * Reads the app's own version name and code from the package manager and classifies the active
 * network connection. Each lookup returns a fallback value instead of throwing.
 */
package com.dalvetor.yijianzhuanfagongju.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Version and network facts sent with the requests.
 */
public class NetWorkUtil {

    public static String getVersionName(Context context) {
        try {
            // Flag 0 requests no extra package details, because only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name is returned rather than null, so callers can concatenate it directly.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Version code 0 is the fallback when the package lookup fails.
            return 0;
        }
    }

    /** "wifi", "mobile", or "none". */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting is also reported as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, for example ethernet or bluetooth, is reported as
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
