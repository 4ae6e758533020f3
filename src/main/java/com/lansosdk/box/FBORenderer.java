/*
 * Allocates one RGBA texture of the given size and attaches it to its own framebuffer at
 * construction, so a GL context must be current at that point. render() draws the set filter over
 * a full-screen quad into that framebuffer, then restores the caller's viewport, leaving the
 * result in getTextureId() for the next stage. bindTarget() instead leaves the framebuffer bound
 * for direct drawing. buffer() also serves other classes, which need direct float buffers in
 * native byte order.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** Runs a filter over an input texture into its own framebuffer texture of w x h. */
public class FBORenderer {
    /**
     * Clip-space corners in triangle-strip order.
     */
    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] COORDS = {0, 0, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 1, 1, 0, 1};
    private final int width, height;
    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];
    private GPUImageFilter filter;
    private final FloatBuffer cube = buffer(CUBE), coords = buffer(COORDS);

    public FBORenderer(int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        // Storage is allocated with no data; its contents are undefined until something is drawn
        // into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping, with non-mipmapped filtering, lets GLES 2 sample textures whose
        // sizes are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** The third value (the blur pass's 102) is not used. */
    public FBORenderer(int width, int height, int unused) {
        this(width, height);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void render(int inputTextureId) {
        // Without a filter nothing is drawn and the texture keeps its previous contents.
        if (filter == null) {
            return;
        }
        // The filter is initialised lazily on the first render, and its output size is set only at
        // that time.
        if (!filter.isInitialized()) {
            filter.init();
            filter.onOutputSizeChanged(width, height);
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        // Cleared to transparent, so areas the filter leaves undrawn stay see-through when
        // composited.
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.onDraw(inputTextureId, cube, coords);
        // Framebuffer 0 is bound afterwards, so a caller drawing into its own framebuffer must
        // bind it again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }

    /** Makes the framebuffer the draw target, for drawing into it directly. */
    void bindTarget() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        // Nothing is restored here; the caller must rebind its framebuffer and viewport when done.
        GLES20.glViewport(0, 0, width, height);
    }

    public int getTextureId() {
        return texture[0];
    }

    public void release() {
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
        GLES20.glDeleteTextures(1, texture, 0);
    }

    static FloatBuffer buffer(float[] values) {
        // Four bytes per float; GL vertex pointers need direct buffers in native byte order.
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so GL reads from the first value.
        b.put(values).position(0);
        return b;
    }
}
