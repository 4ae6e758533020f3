/*
 * Renders an external OES texture into an offscreen framebuffer, so that the result can be used as
 * an ordinary 2D texture through getTextureID. The constructor compiles the shader pair and
 * creates the framebuffer, its RGBA color texture and a depth renderbuffer, all sized to the given
 * width and height. drawFBO clears and draws into that framebuffer on each call, and release
 * deletes everything. Every call needs a current GL context on the calling thread, the same
 * context that created the objects.
 */
package com.lansosdk.box;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

public class FBOProgram {
    private int positionAttrib;
    private int program;
    private int texCoordAttrib;
    /**
     * The target used to unbind the source texture at the end of drawFBO.
     */
    private int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    private int[] framebufferIds;
    private int[] textureIds;
    private int[] renderbufferIds;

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
        // One framebuffer with an RGBA texture as its color attachment and a 16-bit depth
        // renderbuffer, both width by height; the texture uses linear filtering and edge clamping.
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        this.renderbufferIds = new int[1];
        GLES20.glGenFramebuffers(1, this.framebufferIds, 0);
        GLES20.glGenRenderbuffers(1, this.renderbufferIds, 0);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        // Passing null data allocates the texture storage without uploading any pixels.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, this.renderbufferIds[0]);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer is only logged and construction still succeeds; the new
        // framebuffer is left bound when the constructor returns.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("lansosdk", ": Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError());
        }
    }

    /**
     * Creates an external OES texture with nearest minification, linear magnification and edge
     * clamping, checks for GL errors after each step, and leaves the texture bound.
     */
    public static int createTextureObject() {
        int[] tmp = new int[1];
        GLES20.glGenTextures(tmp.length, tmp, 0);
        GlUtil.checkGlError();
        int texId = tmp[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GlUtil.checkGlError();
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError();
        return texId;
    }

    public void drawFBO(FloatBuffer pVertex, int viewWidth, int viewHeight, int pos_size, int vertexStride, FloatBuffer pTexCoord, int texId, int coordStride) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Each call clears color and depth to transparent black, so nothing from the previous draw
        // remains in the target texture.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GlUtil.checkGlError();
        GLES20.glUseProgram(this.program);
        GlUtil.checkGlError();
        // The shader's sampler uniform is never set, so it keeps its default of unit 0, which is
        // why texId is bound on GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        GLES20.glEnableVertexAttribArray(this.positionAttrib);
        GlUtil.checkGlError();
        GLES20.glVertexAttribPointer(this.positionAttrib, pos_size, GLES20.GL_FLOAT, false, vertexStride, pVertex);
        GlUtil.checkGlError();
        GLES20.glEnableVertexAttribArray(this.texCoordAttrib);
        GlUtil.checkGlError();
        // Texture coordinates are read as four floats per vertex, of which the vertex shader uses
        // only xy; positions use pos_size floats.
        GLES20.glVertexAttribPointer(this.texCoordAttrib, 4, GLES20.GL_FLOAT, false, coordStride, pTexCoord);
        GlUtil.checkGlError();
        // The drawing itself is handed to LayerShader.runLayer with the view size.
        LayerShader.runLayer(viewWidth, viewHeight);
        GlUtil.checkGlError();
        GLES20.glDisableVertexAttribArray(this.positionAttrib);
        GLES20.glDisableVertexAttribArray(this.texCoordAttrib);
        GLES20.glBindTexture(this.textureTarget, 0);
        GLES20.glUseProgram(0);
        // Everything bound above is unbound, leaving framebuffer 0 bound for the next pass.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureID() {
        // Valid only until release, which nulls the array.
        return this.textureIds[0];
    }

    public int loaderShader() {
        // The fragment shader needs the GL_OES_EGL_image_external extension to sample an external
        // texture; the vertex shader passes positions through unchanged.
        this.program = GlUtil.createProgram("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = (inputTextureCoordinate).xy;\n}\n",
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "position");
        GlUtil.checkLocation(this.positionAttrib, "position");
        this.texCoordAttrib = GLES20.glGetAttribLocation(this.program, "inputTextureCoordinate");
        GlUtil.checkLocation(this.texCoordAttrib, "inputTextureCoordinate");
        return this.program;
    }

    public void release() {
        Log.i("lansosdk", "deleting program " + this.program);
        GLES20.glDeleteProgram(this.program);
        // The object arrays are nulled after deletion, so a second release skips deleting them.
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
