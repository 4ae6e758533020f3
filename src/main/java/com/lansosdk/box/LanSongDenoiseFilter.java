/*
 * Smooths and brightens images on the GPU as a GPUImageFilter. For each pixel the shader reads the
 * pixel and its four direct neighbours and converts them to a luma and chroma form. It lifts the
 * luma with a log curve, then blends the centre luma toward its vertical and then its horizontal
 * neighbours, with a weight taken from the luma difference. It converts back to RGB with full
 * alpha. The texel step comes from the textureWidth and textureHigh uniforms, which
 * onOutputSizeChanged() sets from the output size.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class LanSongDenoiseFilter extends GPUImageFilter {

    @Override
    public String getFragmentShader() {
        // SkinWhitening maps luma y to 256*log(2.35y+1)/log(3.35)/255, so 0 stays 0, 0.5 becomes
        // about 0.645 and 1 about 1.004. FilterY and FilterX scale the difference to one neighbour
        // by 255 to get an index, and set_sigma_r turns it into a coefficient; dividing by 16384
        // gives the blend fraction. Example: index 0 gives about 0.0017, almost no blend, while
        // index 255 gives about 3444, moving luma about 21% toward each neighbour. Chroma passes
        // through unchanged.
        return "precision highp float;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHigh;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying mediump vec2 textureCoordinate;\n" +
                "\n" +
                "const float  gsigma_s = 50.;\n" +
                "const float  gsigma_r = 0.2;\n" +
                "const float  maxvalue  = 16384.;\n" +
                "\n" +
                "float fasterpow2 (float p)\n" +
                "{\n" +
                "  highp float clipp = (p < -126.) ? -126. : p;\n" +
                "  highp float v = clipp * clipp * 0.00005;\n" +
                "  return v;\n" +
                "}\n" +
                "\n" +
                "float fasterexp (float p)\n" +
                "{\n" +
                "  return fasterpow2 (1.44 * p);\n" +
                "}\n" +
                "\n" +
                "float set_sigma_r(int index)\n" +
                "{\n" +
                "highp float sigma_r = 0.035; \n" +
                "highp float ratio = gsigma_s / sigma_r;\n" +
                "highp float sigma_H = gsigma_s * sqrt(3.0) * 2. / sqrt(15.);\n" +
                "highp float Alpha = -sqrt(2.0) / sigma_H;\n" +
                "highp float dist = 1.0 + ratio * float(index)/256.;\n" +
                "return (fasterexp(dist*Alpha))* maxvalue;\n" +
                "}\n" +
                "\n" +
                "vec3 Yuv2Rgb(vec3 yuv )\n" +
                "{\n" +
                " highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
                " highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
                " highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
                " return vec3(r,g,b);\n" +
                "}\n" +
                "\n" +
                "vec3 Rgb2Yuv( vec3 rgb )\n" +
                "{\n" +
                " highp float  y = rgb.x *  .299000 + rgb.y *  .587000 + rgb.z *  .114000;\n" +
                " highp float  u = rgb.x * -.168736 + rgb.y * -.331264 + rgb.z *  .500000;\n" +
                " highp float  v = rgb.x *  .500000 + rgb.y * -.418688 + rgb.z * -.081312;\n" +
                "return vec3(y,u,v);\n" +
                "}\n" +
                "\n" +
                "float FilterY( vec3 upYuv, vec3 downYuv, vec3 curYuv )\n" +
                "{\n" +
                "highp float accumY = abs(upYuv.x - curYuv.x);\n" +
                "int n = int(accumY * 255.);\n" +
                "highp float coeffY   = set_sigma_r(n);\n" +
                "highp float Y = ((curYuv.x * 16384. ) + coeffY*(upYuv.x - curYuv.x)) / 16384.;\n" +
                "Y = ((Y * 16384. ) + coeffY*(downYuv.x - curYuv.x)) / 16384.;\n" +
                "return Y;\n" +
                "}\n" +
                "\n" +
                "float FilterX( vec3 rightYuv, vec3 leftYuv, vec3 curYuv )\n" +
                "{\n" +
                "highp float accumX = abs(rightYuv.x - curYuv.x);\n" +
                "int m = int(accumX*255.);\n" +
                "highp float coeffX   = set_sigma_r(m);\n" +
                "highp float X = ((curYuv.x * 16384. ) + coeffX*(leftYuv.x - curYuv.x)) / 16384.;\n" +
                "X  = ((X * 16384. ) + coeffX*(rightYuv.x - curYuv.x)) / 16384.;\n" +
                "return X;\n" +
                "}\n" +
                "\n" +
                "float SkinWhitening( vec3 yuv)\n" +
                "{\n" +
                "highp float beta = 3.35;\n" +
                "highp float logbeta = log(beta);\n" +
                "highp float pixel = yuv[0];\n" +
                "highp float alpha = 256. * log(pixel*(beta-1.)+1.)/logbeta;\n" +
                "   float  ynew = alpha / 255.;\n" +
                "return ynew;\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "vec3 inc = vec3(1.0/vec2(textureWidth,textureHigh),0.0);\n" +
                "vec3 curYuv = Rgb2Yuv (texture2D(inputImageTexture, textureCoordinate).rgb);\n" +
                "vec3 upYuv = Rgb2Yuv (texture2D(inputImageTexture, textureCoordinate + inc.zy ).rgb);\n" +
                "  vec3 downYuv = Rgb2Yuv (texture2D(inputImageTexture, textureCoordinate - inc.zy).rgb);\n" +
                "  vec3 rightYuv = Rgb2Yuv (texture2D(inputImageTexture, textureCoordinate + inc.xz).rgb);\n" +
                "  vec3 leftYuv = Rgb2Yuv (texture2D(inputImageTexture, textureCoordinate - inc.xz).rgb);\n" +
                "\n" +
                "curYuv.x = SkinWhitening( curYuv);\n" +
                "upYuv.x = SkinWhitening( upYuv);\n" +
                "downYuv.x = SkinWhitening( downYuv);\n" +
                "rightYuv.x = SkinWhitening( rightYuv);\n" +
                "leftYuv.x = SkinWhitening( leftYuv);\n" +
                "\n" +
                "curYuv.x = FilterY(upYuv, downYuv,curYuv);\n" +
                "curYuv.x = FilterX(rightYuv,leftYuv,curYuv);\n" +
                "\n" +
                "  vec3 Rgbnew = Yuv2Rgb(curYuv);\n" +
                "gl_FragColor = vec4(Rgbnew,1.0);\n" +
                "}\n";
    }
    

    /**
     * Runs after the base class handles the new size. The uniforms take the size in pixels, and
     * the shader divides 1.0 by them to step exactly one texel to each neighbour.
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        
        // Uniform names must match the shader source exactly, including textureHigh.
        int widthLocation = GLES20.glGetUniformLocation(getProgram(), "textureWidth");
        GlErrorChecker.checkLocation(widthLocation, "textureWidth");
        
        int highLocation = GLES20.glGetUniformLocation(getProgram(), "textureHigh");
        GlErrorChecker.checkLocation(highLocation, "textureHigh");
    
        GLES20.glUniform1f(widthLocation, width);
        GlErrorChecker.checkGlError();
        
        GLES20.glUniform1f(highLocation, height);
        GlErrorChecker.checkGlError();
     
    }
}
