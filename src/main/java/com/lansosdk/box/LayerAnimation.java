/*
 * Holds a quad's transform and builds new vertex and texture-coordinate buffers for every draw.
 * The setters and the buffer builders synchronize on this object, so the render thread always sees
 * a transform set from another thread as a whole. transformed scales the shape, rotates it about
 * its centre, moves it to the position and projects it. texCoords centres the unit square, scales
 * it by the texture scale and runs it through the texture matrix. drawToFbo skips the position and
 * projection and covers a ratio of the viewport instead.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;
import jp.co.cyberagent.lansongsdk.gpuimage.LanSongGaussianBlurFilter;

/**
 * A layer's transform (position, scale, rotation in pad pixels) over its quad, and the draws
 * that put a texture through it. Vertices are transformed here and handed on in clip space.
 */
public class LayerAnimation {
    private final RectangleDrawable shape;
    private float positionX, positionY;
    private float scaleX = 1, scaleY = 1;
    private float shapeScaleX = 1, shapeScaleY = 1;
    private float ratioX = 1, ratioY = 1;
    private float textureScaleX = 1, textureScaleY = 1;
    private float rotation;

    /**
     * Shared identity matrix for texture coordinates; nothing writes to it after the static block.
     */
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    public LayerAnimation(RectangleDrawable shape) {
        this.shape = shape;
    }

    public synchronized void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    /** Scales the quad by x, y (for FULL_RECTANGLE: half the size in pixels). */
    public synchronized void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** Sets the quad's size in pixels. */
    public synchronized void setSize(float w, float h) {
        // The quad spans 2*extent units before scaling, so dividing gives the factor: sized 300, a
        // RECTANGLE (span 1) gets scale 300 and a FULL_RECTANGLE (span 2) gets 150.
        float e = 2 * shape.getExtent();
        scaleX = w / e;
        scaleY = h / e;
    }

    /** The part of the target the video covers when drawn into an FBO (negative: mirrored). */
    public synchronized void setScaleRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
    }

    public synchronized void setRotation(float degrees) {
        rotation = degrees;
    }

    public synchronized void setTextureScale(float x, float y) {
        textureScaleX = x;
        textureScaleY = y;
    }

    public synchronized void setShapeScale(float x, float y) {
        shapeScaleX = x;
        shapeScaleY = y;
    }

    /** Places the quad over x, y, w, h in pixels. */
    public void setRect(float x, float y, float w, float h) {
        // The position is the quad's centre, so the corner moves by half the size: x=10 and w=100
        // put the centre at 60.
        setPosition(x + w / 2, y + h / 2);
        setSize(w, h);
    }

    /** Draws an OES texture into fbo, covering the scale ratio of the current viewport. */
    public void drawToFbo(FBOProgram fbo, int oesTextureId) {
        FloatBuffer cube;
        synchronized (this) {
            // Scaling by ratio/extent puts the corners at ±ratio in clip space, with zero position
            // and no projection; ratioX 0.5 covers the middle half of the viewport. Rotation still
            // applies.
            cube = quad(1f / shape.getExtent() * ratioX, 1f / shape.getExtent() * ratioY, 0, 0, null);
        }
        int[] viewport = new int[4];
        // Reads the current viewport so the FBO draw keeps whatever size the caller set.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        fbo.drawFBO(cube, viewport[2], viewport[3], 2, 8, texCoords(IDENTITY), oesTextureId, 16);
    }

    public void draw(TextureProgram program, int textureId, float[] projection, float[] texMatrix,
                     GPUImageFilter filter) {
        // The vertices come out already in clip space, so the filter or program uses them without
        // a further matrix.
        FloatBuffer cube = transformed(projection);
        if (filter != null) {
            filter.onDraw(textureId, cube, texCoords(texMatrix));
        } else {
            program.draw(textureId, cube, texCoords(texMatrix));
        }
    }

    /** Draws through a blur filter whose program is program. */
    public void draw(FragmentShaderProgram program, int textureId, float[] projection, float[] texMatrix,
                     LanSongGaussianBlurFilter filter) {
        filter.onDraw(textureId, transformed(projection), texCoords(texMatrix));
    }

    public void drawTexture(TextureProgram program, float[] mvp, int textureId, GPUImageFilter filter) {
        // mvp serves as the projection for the vertices, and the texture coordinates stay
        // unchanged (identity).
        draw(program, textureId, mvp, IDENTITY, filter);
    }

    private synchronized FloatBuffer transformed(float[] projection) {
        return quad(scaleX * shapeScaleX, scaleY * shapeScaleY, positionX, positionY, projection);
    }

    /** The 4 corners of the shape scaled by sx, sy, rotated, moved and projected to clip space. */
    private FloatBuffer quad(float sx, float sy, float px, float py, float[] projection) {
        float e = shape.getExtent();
        double r = Math.toRadians(rotation);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        float[] out = new float[8];
        float[] v = new float[4], p = new float[4];
        for (int i = 0; i < 4; i++) {
            // Corner order is bottom-left, bottom-right, top-left, top-right, the order a triangle
            // strip needs for two triangles.
            float x = (i % 2 == 0 ? -e : e) * sx, y = (i < 2 ? -e : e) * sy;
            // 2D rotation about the quad's centre, counter-clockwise for positive degrees in a
            // y-up space, followed by the translation.
            v[0] = x * cos - y * sin + px;
            v[1] = x * sin + y * cos + py;
            v[2] = 0;
            v[3] = 1;
            if (projection != null) {
                Matrix.multiplyMV(p, 0, projection, 0, v, 0);
            } else {
                System.arraycopy(v, 0, p, 0, 4);
            }
            // Perspective divide; an ortho projection keeps w at 1, so with orthoM(0,720,0,1280)
            // the point x=360 maps to 0.
            out[2 * i] = p[0] / p[3];
            out[2 * i + 1] = p[1] / p[3];
        }
        return buffer(out);
    }

    private synchronized FloatBuffer texCoords(float[] texMatrix) {
        // Each corner keeps all 4 components of its multiplied vector, so this buffer holds 4
        // floats per vertex, where quad's buffer holds 2.
        float[] out = new float[16];
        float[] v = new float[4];
        for (int i = 0; i < 4; i++) {
            // Texture corners are scaled around 0.5: textureScaleX 0.5 gives 0.25..0.75, a 2x zoom
            // into the middle.
            v[0] = 0.5f + ((i % 2 == 0 ? 0 : 1) - 0.5f) * textureScaleX;
            v[1] = 0.5f + ((i < 2 ? 0 : 1) - 0.5f) * textureScaleY;
            v[2] = 0;
            v[3] = 1;
            Matrix.multiplyMV(out, 4 * i, texMatrix, 0, v, 0);
        }
        return buffer(out);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL vertex pointers read direct buffers in native byte order; a new buffer is allocated
        // on every call.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so reading starts at the first value.
        b.put(values).position(0);
        return b;
    }
}
