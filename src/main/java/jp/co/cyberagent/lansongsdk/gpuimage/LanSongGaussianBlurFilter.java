/*
 * Applies one direction of a separable Gaussian blur, so a full blur takes two instances, one for
 * each direction. The five weights add up to 1. Their fractional offsets let each outer fetch
 * stand for two neighbouring texels when the texture is sampled linearly.
 */
package jp.co.cyberagent.lansongsdk.gpuimage;

import android.opengl.GLES20;

/** One pass (horizontal or vertical) of a 9-tap Gaussian blur; the factor widens the taps. */
public class LanSongGaussianBlurFilter extends GPUImageFilter {
    private static final String SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelStep;\n"
            + "void main() {\n"
            + "    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 1.3846153846) * 0.3162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 1.3846153846) * 0.3162162162;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * 3.2307692308) * 0.0702702703;\n"
            + "    sum += texture2D(inputImageTexture, textureCoordinate - texelStep * 3.2307692308) * 0.0702702703;\n"
            + "    gl_FragColor = sum;\n"
            + "}";
    private final boolean horizontal;
    /**
     * volatile, so it can be set off the render thread and is read at the next draw.
     */
    private volatile float blurFactor = 1f;
    private int width = 1, height = 1;

    public LanSongGaussianBlurFilter(boolean horizontal) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        this.horizontal = horizontal;
    }

    public void setBlurFactor(float factor) {
        blurFactor = factor;
    }

    public float getBlurFactor() {
        return blurFactor;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    @Override
    protected void onDrawArraysPre() {
        int loc = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        // The step is in texture units along one axis: factor 2 on a 720-wide output gives 2/720,
        // so the outer fetches reach about 6.5 texels out. Width and height stay at least 1, so
        // this never divides by zero.
        GLES20.glUniform2f(loc, horizontal ? blurFactor / width : 0f, horizontal ? 0f : blurFactor / height);
    }
}
