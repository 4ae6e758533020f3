/*
 * Uploads a bitmap as a new GL texture through TextureUtils and can delete the old one first. Ids
 * of 0 or less count as no texture, and GL calls need a current context.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/** Replaces a texture's content with a new Bitmap. */
public class BitmapTextureUpdater {
    /** Returns the texture now holding bmp; with deleteOld the old texture is freed. */
    public static int update(Bitmap bmp, int oldTextureId, boolean deleteOld) {
        if (deleteOld && oldTextureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{oldTextureId}, 0);
        }
        return TextureUtils.loadTexture(bmp);
    }
}
