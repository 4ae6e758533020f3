/*
 * Two decoders render onto two SurfaceTextures backed by OES textures, and updateFrame steps both
 * and latches their newest frames. drawFBO copies each OES texture into its own pad-sized FBO. A
 * mask filter then reads the colour FBO as its input and the mask FBO on texture unit 1, writing
 * the mask's red channel as alpha, and the result runs through the layer's filter chain. draw puts
 * the final texture on the pad through an ortho projection. Every step touches GL or the
 * SurfaceTextures, so all of them belong on one GL thread.
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * A video with its alpha from a second (mask) video: both are decoded onto OES textures, drawn
 * into FBOs and combined, the mask's luminance becoming the alpha. The pads step it each pass.
 */
public class MVLayer extends Layer {
    /**
     * Keeps the colour's RGB and replaces its alpha with the mask's red channel, so a white mask
     * pixel is opaque and a black one transparent.
     */
    private static final String MASK_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    c.a = texture2D(maskTexture, textureCoordinate).r;\n"
            + "    gl_FragColor = c;\n"
            + "}";
    private final String rgbPath, maskPath;
    private final boolean loop;
    /**
     * FULL_RECTANGLE spans -1..1, so the setScale of half the pad size in init makes the quad
     * cover the whole pad.
     */
    private final RectangleDrawable rectangle = new RectangleDrawable(ShapeType.FULL_RECTANGLE);
    private final int[] textures = new int[2];
    private final SurfaceTexture[] surfaces = new SurfaceTexture[2];
    private final VideoDecoder[] decoders = new VideoDecoder[2];
    private final FBOProgram[] fbos = new FBOProgram[2];
    private FBORenderer maskRenderer;
    private final float[] projection = new float[16];
    private final float[] texMatrix = new float[16];
    private boolean hasFrame = false;

    public MVLayer(String rgbPath, String maskPath, boolean unused, boolean loop, int padWidth, int padHeight,
                   DrawPadUpdateMode mode) {
        super(padWidth, padHeight, null, mode);
        this.rgbPath = rgbPath;
        this.maskPath = maskPath;
        this.loop = loop;
        // The layer has the pad's size, so a later Layer.setScale(1) keeps it covering the full
        // pad.
        layerWidth = padWidth;
        layerHeight = padHeight;
    }

    @Override
    protected int init() {
        super.init();
        String[] paths = {rgbPath, maskPath};
        for (int i = 0; i < 2; i++) {
            textures[i] = FBOProgram.createTextureObject();
            surfaces[i] = new SurfaceTexture(textures[i]);
            fbos[i] = new FBOProgram(padWidth, padHeight);
            // Each decoder releases its own Surface; the SurfaceTexture is released separately in
            // release.
            decoders[i] = new VideoDecoder(new Surface(surfaces[i]), paths[i]);
            decoders[i].setLooping(loop);
            if (decoders[i].prepare()) {
                decoders[i].start();
            }
        }
        maskRenderer = new FBORenderer(padWidth, padHeight);
        maskRenderer.setFilter(new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, MASK_SHADER) {
            @Override
            protected void onDrawArraysPre() {
                // Binds the mask FBO's texture to unit 1 and points maskTexture at it, then makes
                // unit 0 active again so later texture binds don't replace the mask.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbos[1].getTextureID());
                GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "maskTexture"), 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            }
        });
        mAnimation = new LayerAnimation(rectangle);
        // The pad's centre in the y-up ortho space set below.
        mAnimation.setPosition(padWidth / 2f, padHeight / 2f);
        mAnimation.setScale(padWidth / 2f, padHeight / 2f);
        // Pixel ortho projection with y up and the origin at the bottom left:
        // (0,0)..(padWidth,padHeight) maps to clip -1..1.
        Matrix.orthoM(projection, 0, 0, padWidth, 0, padHeight, -1, 1);
        Matrix.setIdentityM(texMatrix, 0);
        // Threads blocked in waitInit are released only after all GL objects exist.
        markInitDone();
        return 0;
    }

    /** Decodes both videos one step and takes their new frames. */
    public void updateFrame() {
        for (int i = 0; i < 2; i++) {
            // A null decoder means init hasn't run or release has, so no surface is touched.
            if (decoders[i] == null) {
                return;
            }
            // Steps the decoder until it has output a frame or must wait, so each call gets at
            // most one new frame per video.
            while (decoders[i].hasDecodedFrame()) {
            }
            // getTimestamp clears the pending time, so updateTexImage runs only when this pass
            // rendered a new frame; otherwise the previous frame stays latched.
            if (decoders[i].getTimestamp() >= 0) {
                surfaces[i].updateTexImage();
                // hasFrame never goes back to false, so drawFBO keeps redrawing the last frames
                // after decoding ends.
                hasFrame = true;
            }
        }
    }

    @Override
    protected void drawFBO() {
        if (hasFrame) {
            // Both draws use the same ratio into pad-sized FBOs, so colour pixels and mask pixels
            // line up.
            mAnimation.drawToFbo(fbos[0], textures[0]);
            mAnimation.drawToFbo(fbos[1], textures[1]);
            maskRenderer.render(fbos[0].getTextureID());
            // With no filters the result getLastFilterID returns is the mask renderer's texture.
            drawFilters(maskRenderer.getTextureId());
        }
    }

    @Override
    protected void draw() {
        if (hasFrame) {
            mAnimation.draw(mTexProgram, getLastFilterID(), projection, texMatrix, null);
        }
    }

    @Override
    protected void release() {
        // The filter chain is freed first; each decoder then releases its Surface before the
        // SurfaceTexture under it is released.
        super.release();
        for (int i = 0; i < 2; i++) {
            if (decoders[i] != null) {
                decoders[i].release();
                surfaces[i].release();
                fbos[i].release();
                decoders[i] = null;
            }
        }
        // glDeleteTextures ignores zero ids, which the array still holds if init never ran.
        GLES20.glDeleteTextures(2, textures, 0);
        if (maskRenderer != null) {
            maskRenderer.release();
            maskRenderer = null;
        }
    }
}
