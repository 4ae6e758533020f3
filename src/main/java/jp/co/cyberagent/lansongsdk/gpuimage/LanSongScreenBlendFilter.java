/*
 * Screen-blends the input texture with a second texture bound on unit 1, which is sampled through
 * a 2x2 matrix applied about the texture centre. setRotation builds that matrix from a
 * quarter-turn step and two flips, on any thread, under the array's lock. onDrawArraysPre uploads
 * the matrix and binds the second texture just before each draw.
 */
package jp.co.cyberagent.lansongsdk.gpuimage;

import android.opengl.GLES20;

/**
 * Screen blend of the input with a second texture: 1 - (1 - a) * (1 - b). The second texture's
 * coordinates follow setRotation.
 */
public class LanSongScreenBlendFilter extends GPUImageFilter {
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform mat2 secondTransform;\n"
            + "void main() {\n"
            + "    vec4 a = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec2 c = secondTransform * (textureCoordinate - 0.5) + 0.5;\n"
            + "    vec4 b = texture2D(inputImageTexture2, c);\n"
            + "    gl_FragColor = vec4(1.0) - ((vec4(1.0) - a) * (vec4(1.0) - b));\n"
            + "}";
    private volatile int secondTextureId = 0;
    /**
     * Column-major for glUniformMatrix2fv, so [0] and [1] form the first column.
     */
    private final float[] transform = {1, 0, 0, 1};

    public LanSongScreenBlendFilter() {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }

    public void setSecondTextureId(int id) {
        secondTextureId = id;
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float c = 1, s = 0;
        switch (rotation) {
            case ROTATION_90: c = 0; s = 1; break;
            case ROTATION_180: c = -1; s = 0; break;
            case ROTATION_270: c = 0; s = -1; break;
            default: break;
        }
        float fx = flipHorizontal ? -1 : 1, fy = flipVertical ? -1 : 1;
        synchronized (transform) {
            // The matrix is the rotation times diag(fx, fy), so flips act before the turn. For
            // example, ROTATION_90 with no flip gives {0,1,-1,0}, which maps offset (0.5,0) to
            // (0,0.5), so coordinate (1,0.5) samples (0.5,1).
            transform[0] = c * fx;
            transform[1] = s * fx;
            transform[2] = -s * fy;
            transform[3] = c * fy;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2"), 1);
        synchronized (transform) {
            GLES20.glUniformMatrix2fv(GLES20.glGetUniformLocation(getProgram(), "secondTransform"), 1, false, transform, 0);
        }
        // Unit 0 is made active again so that onDraw's final unbind affects the input texture's
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
