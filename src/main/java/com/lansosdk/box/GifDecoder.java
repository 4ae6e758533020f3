/*
 * A caller gets a handle from decoderInit, pulls frames into its own int[] pixel array with
 * decoderFrame until decoderIsEnd is true, then frees it with decoderRelease.
 */
package com.lansosdk.box;

/** The native engine's GIF decoder, by handle (0: none). */
public class GifDecoder {
    public static native long decoderInit(String path);

    /** Decodes the next frame (seek -1) or rewinds (0) into pixels; returns its time in us. */
    public static native long decoderFrame(long handle, long seek, int[] pixels);

    public static native boolean decoderIsEnd(long handle);

    public static native void decoderRelease(long handle);
}
