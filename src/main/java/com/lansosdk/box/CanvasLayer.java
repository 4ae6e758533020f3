/*
 * Backs the layer with a pad-sized SurfaceTexture texture. Each frame it copies that texture into
 * an FBO through the layer's animation, runs the filter chain over the FBO texture, and draws the
 * last filter's output over the whole pad. init() must run on the GL thread before any draw.
 * updateTexImage() must come before drawFBO() for the newest content to show.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * A full-pad layer whose content comes through a SurfaceTexture (a Canvas drawn on a Surface of
 * it); the pads call updateTexImage() before each frame.
 */
public class CanvasLayer extends Layer {
    private final RectangleDrawable rectangle = new RectangleDrawable(ShapeType.FULL_RECTANGLE);
    private final int[] textureIds = new int[1];
    private SurfaceTexture surfaceTexture;
    private FBOProgram fboProgram;
    private final float[] projection = new float[16];
    private final float[] texMatrix = new float[16];

    public CanvasLayer(int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        layerWidth = padWidth;
        layerHeight = padHeight;
    }

    @Override
    protected int init() {
        super.init();
        textureIds[0] = FBOProgram.createTextureObject();
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        // The buffer size matches the pad, so canvas pixels map one to one onto pad pixels.
        surfaceTexture.setDefaultBufferSize(padWidth, padHeight);
        fboProgram = new FBOProgram(padWidth, padHeight);
        mAnimation = new LayerAnimation(rectangle);
        mAnimation.setPosition(padWidth / 2f, padHeight / 2f);
        mAnimation.setScale(padWidth / 2f, padHeight / 2f);
        // Pad pixel coordinates with the origin at the bottom left, used by draw().
        Matrix.orthoM(projection, 0, 0, padWidth, 0, padHeight, -1, 1);
        Matrix.setIdentityM(texMatrix, 0);
        markInitDone();
        return 0;
    }

    @Override
    protected void updateTexImage() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    protected void drawFBO() {
        // The copy into the FBO must happen first, because the filters read the FBO's texture and
        // not the external one.
        mAnimation.drawToFbo(fboProgram, textureIds[0]);
        drawFilters(fboProgram.getTextureID());
    }

    @Override
    protected void draw() {
        // The texture matrix stays at identity; the SurfaceTexture transform is never read.
        mAnimation.draw(mTexProgram, getLastFilterID(), projection, texMatrix, null);
    }

    @Override
    protected void release() {
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Deleted only after the SurfaceTexture that wraps it has been released.
        GLES20.glDeleteTextures(1, textureIds, 0);
        if (fboProgram != null) {
            fboProgram.release();
            fboProgram = null;
        }
    }
}
