/*
 * Keeps one RGBA texture allocated at dataWidth x dataHeight with no initial pixels. It runs the
 * layer's filter chain over that texture and draws the last filter's output stretched over the
 * pad. Data size and pad size are independent, so the texture is scaled when drawn.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** A layer of a dataWidth x dataHeight RGBA texture, drawn over the whole pad. */
public class DataLayer extends Layer {
    private final QuadRenderer quad = new QuadRenderer(ShapeType.RECTANGLE);
    private final int dataWidth, dataHeight;
    private int textureId = 0;
    private final float[] projection = new float[16];

    public DataLayer(int dataWidth, int dataHeight, int padWidth, int padHeight, GPUImageFilter filter,
                     DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        layerWidth = padWidth;
        layerHeight = padHeight;
    }

    @Override
    protected int init() {
        super.init();
        textureId = TextureUtils.loadTexture(null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The null data pointer allocates storage only; its contents are undefined until pixels
        // are uploaded.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, dataWidth, dataHeight, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        mAnimation = new LayerAnimation(quad);
        mAnimation.setPosition(padWidth / 2f, padHeight / 2f);
        // Always the full pad whatever the data size; 320 x 240 data on a 1280 x 720 pad is
        // stretched to fill it.
        mAnimation.setSize(padWidth, padHeight);
        Matrix.orthoM(projection, 0, 0, padWidth, 0, padHeight, -1, 1);
        markInitDone();
        return 0;
    }

    @Override
    protected void drawFBO() {
        // Unlike CanvasLayer there is no FBO copy; the filters read the data texture directly.
        drawFilters(textureId);
    }

    @Override
    protected void draw() {
        mAnimation.drawTexture(mTexProgram, projection, getLastFilterID(), null);
    }

    @Override
    protected void release() {
        super.release();
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
