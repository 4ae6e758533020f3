/*
 * Keeps viewWidth and viewHeight in step with the surface and resets the viewport on every size
 * change. Each frame it only clears to the transparent colour set when the surface is created.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** A GLSurfaceView renderer of a view-sized pad: it sets the viewport and clears each frame. */
public class GLSurfaceRenderer implements GLSurfaceView.Renderer {
    protected final Context context;
    protected int viewWidth, viewHeight;

    public GLSurfaceRenderer(Context context, int viewWidth, int viewHeight) {
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set once per surface; every onDrawFrame() clear uses it.
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The actual surface size replaces the values given to the constructor.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
