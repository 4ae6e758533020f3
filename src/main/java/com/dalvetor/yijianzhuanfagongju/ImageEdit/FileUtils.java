/*
 * Supplies a camera folder path and a time-stamped file name; calling getNewFileName first creates
 * the folder.
 */
package com.dalvetor.yijianzhuanfagongju.ImageEdit;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where camera photos are written: the DCIM camera folder (ends with "/") and a fresh file name.
 */
public class FileUtils {

    public static String DCIMCamera_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";

    /** A name from the current time, without extension, e.g. "IMG_20170301_120000". */
    public static String getNewFileName() {
        // mkdirs just returns false when the folder already exists, so repeated calls are
        // harmless.
        new java.io.File(DCIMCamera_PATH).mkdirs();
        // Two names made within the same second are equal.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }
}
