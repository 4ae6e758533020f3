/*
 * Both checks go to GlUtil unchanged, so they only log and never throw or stop rendering.
 */
package com.lansosdk.box;

/** The filters' name for GlUtil's checks. */
public class GlErrorChecker {
    public static void checkGlError() {
        GlUtil.checkGlError();
    }

    public static void checkLocation(int location, String name) {
        GlUtil.checkLocation(location, name);
    }
}
