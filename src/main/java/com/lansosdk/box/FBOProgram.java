package com.lansosdk.box;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public class FBOProgram {
    private int positionAttrib;
    private int program;
    private int texCoordAttrib;
    private int textureTarget = 36197;
    private int[] framebufferIds;
    private int[] textureIds;
    private int[] renderbufferIds;

    /**
     * Builds the program and an offscreen framebuffer of the given size with a color texture and a
     * depth renderbuffer. A GL context must be current on the calling thread. The rendered result
     * is read through getTextureID.
     */
    public FBOProgram(int width, int height) {
        loaderShader();
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds = null;
        }
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds = null;
        }
        if (this.renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
            this.renderbufferIds = null;
        }
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        this.renderbufferIds = new int[1];
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glTexImage2D(3553, 0, 6408, width, height, 0, 6408, 5121, null);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        GLES20.glTexParameteri(3553, 10240, 9729);
        GLES20.glTexParameteri(3553, 10241, 9729);
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, this.textureIds[0], 0);
        GLES20.glBindRenderbuffer(36161, this.renderbufferIds[0]);
        GLES20.glRenderbufferStorage(36161, 33189, width, height);
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, this.renderbufferIds[0]);
        // Any status other than the expected one is only logged; the constructor still returns
        // normally.
        int status = GLES20.glCheckFramebufferStatus(36160);
        if (status != 36053) {
            Log.e("lansosdk", ": Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError());
        }
    }

    /**
     * Binds the new texture to the same target that drawFBO samples, matching the external
     * sampler. The caller owns it, and release() does not delete it.
     */
    public static int createTextureObject() {
        int[] tmp = new int[1];
        GLES20.glGenTextures(tmp.length, tmp, 0);
        GlUtil.checkGlError();
        int texId = tmp[0];
        GLES20.glBindTexture(36197, texId);
        new StringBuilder("glBindTexture ").append(texId);
        GlUtil.checkGlError();
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        GlUtil.checkGlError();
        return texId;
    }

    /**
     * Clears this object's framebuffer and renders texId into it, then binds framebuffer 0 again
     * so later drawing goes to the default target. The texture coordinate attribute always reads 4
     * floats per vertex, whatever pos_size is.
     */
    public void drawFBO(FloatBuffer pVertex, int viewWidth, int viewHeight, int pos_size, int vertexStride, FloatBuffer pTexCoord, int texId, int coordStride) {
        GLES20.glBindFramebuffer(36160, this.framebufferIds[0]);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(16640);
        GlUtil.checkGlError();
        GLES20.glUseProgram(this.program);
        GlUtil.checkGlError();
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, texId);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        GlUtil.checkGlError();
        GLES20.glVertexAttribPointer(this.positionAttrib, pos_size, 5126, false, vertexStride, pVertex);
        GlUtil.checkGlError();
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GlUtil.checkGlError();
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 4, 5126, false, coordStride, pTexCoord);
        GlUtil.checkGlError();
        // LayerShader.runLayer draws with the view size.
        LayerShader.runLayer(viewWidth, viewHeight);
        GlUtil.checkGlError();
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
        GLES20.glBindTexture(this.textureTarget, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(36160, 0);
    }

    public int getTextureID() {
        return this.textureIds[0];
    }

    /**
     * The vertex shader passes positions through unchanged, so pVertex must already be in clip
     * space. Only xy of the texture coordinate is used, and the fragment shader samples a
     * samplerExternalOES.
     */
    public int loaderShader() {
        this.program = GlUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}\n",
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
        GlUtil.checkLocation(this.positionAttrib, "position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        GlUtil.checkLocation(this.texCoordAttrib, "inputTextureCoordinate");
        return this.program;
    }

    /**
     * Deletes the program and the three objects. The arrays are nulled, so a second call skips the
     * buffer and texture deletes.
     */
    public void release() {
        Log.i("lansosdk", "deleting program " + this.program);
        GLES20.glDeleteProgram(this.program);
        this.program = -1;
        if (this.framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
            this.framebufferIds = null;
        }
        if (this.textureIds != null) {
            GLES20.glDeleteTextures(1, this.textureIds, 0);
            this.textureIds = null;
        }
        if (this.renderbufferIds != null) {
            GLES20.glDeleteRenderbuffers(1, this.renderbufferIds, 0);
            this.renderbufferIds = null;
        }
    }
}
