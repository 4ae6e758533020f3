/*
 * Holds shared screen metrics as static fields, which read 0 until measured.
 */
package com.dalvetor.yijianzhuanfagongju.common;

/**
 * Screen metrics MainActivity measures at start for the other screens.
 */
public class Constant {
    public static int displayWidth;
    public static int displayHeight;
    public static float scale;
}
