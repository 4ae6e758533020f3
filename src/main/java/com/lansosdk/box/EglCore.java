/*
 * The constructor sets up EGL on the default display: it chooses one RGBA8888 GLES 2 config and
 * creates a context that may share objects with another context. Surfaces from
 * createWindowSurface() use that same config and must be made current with makeCurrent() before
 * drawing. release() detaches the thread, destroys the context and terminates the display, then
 * resets the fields to their empty values.
 */
package com.lansosdk.box;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/** An EGL display and GLES 2 context; flag 1 asks for a config an encoder surface can take. */
public class EglCore {
    public static final int FLAG_RECORDABLE = 1;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    public EglCore(EGLContext sharedContext, int flags) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major and minor version are written to indices 0 and 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // When the recordable flag is off, that slot holds EGL_NONE, which ends the list, so the 1
        // after it is ignored.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                (flags & FLAG_RECORDABLE) != 0 ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Asks for just the first matching config; a failure or zero matches throws.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] < 1) {
            throw new RuntimeException("unable to find an EGL config");
        }
        config = configs[0];
        int[] ctxAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create an EGL context");
        }
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] attribs = {EGL14.EGL_NONE};
        EGLSurface s = EGL14.eglCreateWindowSurface(display, config, surface, attribs, 0);
        // Callers get null instead of EGL_NO_SURFACE on failure.
        return s == EGL14.EGL_NO_SURFACE ? null : s;
    }

    public void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers(EGLSurface surface) {
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void setPresentationTime(EGLSurface surface, long nsecs) {
        // Timestamp in nanoseconds, which the encoder reads from the next swap of this surface.
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from the thread before it is destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
