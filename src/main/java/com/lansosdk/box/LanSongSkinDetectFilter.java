/*
 * Marks likely skin as a grey level on the GPU. Each pixel's colour becomes a luma and two chroma
 * values offset by 0.5, scored by a Gaussian-shaped falloff around fixed chroma means and weighted
 * by a luma term. The score is written out as an opaque grey, where brighter means more skin-like.
 * The same fragment source is passed to the base constructor and returned by getFragmentShader(),
 * so both copies must be changed together.
 */
package com.lansosdk.box;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

public class LanSongSkinDetectFilter extends GPUImageFilter {

    public LanSongSkinDetectFilter() {
        // The vertex stage passes position and the texture coordinate straight through, with no
        // transform.
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision highp float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "const highp vec3 W_RGB2Y = vec3(0.299, 0.587, 0.114);\n" +
                        "const highp vec3 W_RGB2Cr = vec3(-0.1678, -.3313, .5);\n" +
                        "const highp vec3 W_RGB2Cb = vec3(.5, -.4187, -.0813);\n" +
                        "const float meanU = 102.0 / 255.0;\n" +
                        "const float meanV = 155.0 / 255.0;\n" +
                        "const float sigmaU = 18.0 / 255.0;\n" +
                        "const float sigmaV = 16.0 / 255.0;\n" +
                        "const float sigmaUV = -15.0 * 2.0 / 255.0;\n" +
                        " \n" +
                        "void main() {\n" +
                        "    lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                        //convert rgb to YUV
                        "    vec3 yuv = vec3(dot(W_RGB2Y, rgb), dot(W_RGB2Cr, rgb) + 0.5, dot(W_RGB2Cb, rgb) + 0.5);\n" +
                        //do gaussian map on UV space
                        "    float u = yuv.g - meanU;\n" +
                        "    float v = yuv.b - meanV;\n" +
                        //calc Y ratio
                        "    float yRatio = clamp(exp(yuv.r - 0.235), .0, 1.0);\n" +
                        "    float skinRatio = exp((u*u*sigmaU + v*v*sigmaV + u*v*sigmaUV) / (sigmaU*sigmaV*(-2.0)))*yRatio*yRatio;\n" +
                        //smooth the detected skin region
                        "    smoothstep(0.0,1.0,2.0*(skinRatio-0.5));\n" +
                        "    gl_FragColor = vec4(vec3(skinRatio), 1.0);\n" +
                        "}\n");
    }

    
    @Override
    public String getFragmentShader() {
        // Example: a pixel whose chroma sits exactly on meanU and meanV makes the exponent 0, so
        // the score is just yRatio squared. yRatio is 1 for luma 0.235 and above and about 0.79 at
        // luma 0, giving a score of about 0.62 there. Chroma away from the means makes the
        // exponent negative and pushes the score toward 0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "const highp vec3 W_RGB2Y = vec3(0.299, 0.587, 0.114);\n" +
                "const highp vec3 W_RGB2Cr = vec3(-0.1678, -.3313, .5);\n" +
                "const highp vec3 W_RGB2Cb = vec3(.5, -.4187, -.0813);\n" +
                "const float meanU = 102.0 / 255.0;\n" +
                "const float meanV = 155.0 / 255.0;\n" +
                "const float sigmaU = 18.0 / 255.0;\n" +
                "const float sigmaV = 16.0 / 255.0;\n" +
                "const float sigmaUV = -15.0 * 2.0 / 255.0;\n" +
                " \n" +
                "void main() {\n" +
                "    lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
                //convert rgb to YUV
                "    vec3 yuv = vec3(dot(W_RGB2Y, rgb), dot(W_RGB2Cr, rgb) + 0.5, dot(W_RGB2Cb, rgb) + 0.5);\n" +
                //do gaussian map on UV space
                "    float u = yuv.g - meanU;\n" +
                "    float v = yuv.b - meanV;\n" +
                //calc Y ratio
                "    float yRatio = clamp(exp(yuv.r - 0.235), .0, 1.0);\n" +
                "    float skinRatio = exp((u*u*sigmaU + v*v*sigmaV + u*v*sigmaUV) / (sigmaU*sigmaV*(-2.0)))*yRatio*yRatio;\n" +
                //smooth the detected skin region
                "    smoothstep(0.0,1.0,2.0*(skinRatio-0.5));\n" +
                "    gl_FragColor = vec4(vec3(skinRatio), 1.0);\n" +
                "}\n";
    }
}
