/*
 * Compiles and links GLSL programs and reports GL failures, always by logging and never by
 * throwing. createProgram calls loadShader for each stage, then links. A handle comes back even
 * when a step failed, so failures show only in the log.
 */
package com.lansosdk.box;

import android.opengl.GLES20;
import android.util.Log;

/** Shader building and GL error checks. */
public class GlUtil {
    private static final String TAG = "GlUtil";

    public static void checkGlError() {
        // glGetError returns one pending error flag and clears it, so each call logs at most one
        // error.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "glError 0x" + Integer.toHexString(error));
        }
    }

    public static void checkLocation(int location, String name) {
        // GL location lookups return -1 when a name is absent from the linked program.
        if (location < 0) {
            Log.e(TAG, "unable to locate '" + name + "' in program");
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program handle is still returned, and the return value doesn't show
        // that it failed.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "could not link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A failed shader's id is still returned and attached, which makes the later link fail as
        // well.
        if (compiled[0] == 0) {
            Log.e(TAG, "could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
