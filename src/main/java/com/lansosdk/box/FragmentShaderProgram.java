/*
 * Links a GL program from the shared plain vertex shader and a given fragment shader, and holds
 * its handle until release().
 */
package com.lansosdk.box;

import android.opengl.GLES20;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/** A program of the plain vertex shader and the given fragment shader. */
public class FragmentShaderProgram {
    private int program;

    public FragmentShaderProgram(String fragmentShader) {
        program = GlUtil.createProgram(GPUImageFilter.NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    public int getProgram() {
        return program;
    }

    public void release() {
        GLES20.glDeleteProgram(program);
        // Zero marks the program as released; GL ignores a delete of program 0, so a second
        // release does nothing.
        program = 0;
    }
}
