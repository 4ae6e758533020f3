/*
 * Only runLayer does GL work: it draws four vertices as a triangle strip with whatever program and
 * buffers are bound. The other hooks have empty bodies.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

/**
 * Per-frame hooks of the pads' render loop and the draw call of FBOProgram. What the engine
 * did in the frame hooks can't be told from their callers; they leave the GL state as it is.
 */
public class LayerShader {
    public static void initLayer() {
    }

    public static void buildLayer(int x, int y, int w, int h) {
    }

    public static void destoryLayer() {
    }

    public static void releaseLayer() {
    }

    /** Draws the bound quad (4 vertices, triangle strip) over a w x h target. */
    public static void runLayer(int w, int h) {
        // A zero or negative size keeps the current viewport.
        if (w > 0 && h > 0) {
            GLES20.glViewport(0, 0, w, h);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
