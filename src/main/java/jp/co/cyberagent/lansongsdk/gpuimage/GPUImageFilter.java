/*
 * Wraps a GL program that samples one texture onto a four-vertex triangle strip. A filter gets its
 * shader sources at construction and is initialised on the GL thread, either by building its own
 * program or by taking one the caller built. It is then told the output size, drawn with onDraw as
 * often as needed, and destroyed. Subclasses supply getFragmentShader and hook onOutputSizeChanged
 * and onDrawArraysPre to set their own uniforms while the program is bound.
 */
package jp.co.cyberagent.lansongsdk.gpuimage;

import android.opengl.GLES20;

import com.lansosdk.box.GlUtil;

import java.nio.FloatBuffer;

/**
 * A GL program drawing an input texture over a quad given in clip space. The program is built
 * from the (overridable) getFragmentShader() on the render thread.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    private int attribPosition, attribTextureCoordinate, uniformTexture;
    private boolean initialized = false;
    /**
     * The target onDraw binds on unit 0; a subclass may switch it to sample another kind of
     * texture.
     */
    protected int textureTarget = GLES20.GL_TEXTURE_2D;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /** Builds the program from getFragmentShader(); render thread only. */
    public final void init() {
        // The vertex shader always comes from the constructor; only the fragment shader goes
        // through the overridable getter.
        init(GlUtil.createProgram(vertexShader, getFragmentShader()));
    }

    /** Uses a program built by the caller from getFragmentShader(). */
    public void init(int program) {
        this.program = program;
        // Locations are looked up by the fixed names used in the default shaders; a program
        // lacking a name gets -1 for it.
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    /** The program is in use when this returns, so subclasses may set their size uniforms. */
    public void onOutputSizeChanged(int width, int height) {
        GLES20.glUseProgram(program);
    }

    /** Draws textureId over cube (x,y per vertex) with texCoords (4 floats per vertex). */
    public void onDraw(int textureId, FloatBuffer cube, FloatBuffer texCoords) {
        GLES20.glUseProgram(program);
        // A buffer's position is where GL starts reading, so it is rewound before each pointer
        // call.
        cube.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(attribPosition);
        texCoords.position(0);
        // Four floats per vertex are read, though the vertex shader passes on only x and y.
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 4, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(uniformTexture, 0);
        // Runs after the program, attributes and unit 0 are set and before the draw, so subclass
        // uniforms and extra units apply to this draw.
        onDrawArraysPre();
        // Four vertices drawn as a strip make the quad, so cube must hold at least 4 x,y pairs.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(textureTarget, 0);
    }

    /** Sets the subclass's uniforms just before drawing. */
    protected void onDrawArraysPre() {
    }

    public void onDestroy() {
        // Also deletes a program that came from init(int); clearing the flag makes a second call
        // do nothing.
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
    }
}
