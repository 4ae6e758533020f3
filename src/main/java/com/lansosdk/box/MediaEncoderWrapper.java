/*
 * Wraps one EGL window surface on an encoder's input Surface: makeCurrent points GL at it,
 * setPresentationTime stamps the frame and swapBuffers submits it. The wrapped Surface is released
 * here only when releaseSurface was set; otherwise the caller still owns it.
 */
package com.lansosdk.box;

import android.opengl.EGLSurface;
import android.view.Surface;

/** The EGL window surface over an encoder's input Surface that the pads draw into. */
public class MediaEncoderWrapper {
    private final EglCore eglCore;
    private Surface surface;
    private EGLSurface eglSurface;
    private final boolean releaseSurface;

    public MediaEncoderWrapper(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        if (surface != null) {
            try {
                // A failed surface creation leaves the wrapper invalid instead of throwing, which
                // isValid reports.
                eglSurface = eglCore.createWindowSurface(surface);
            } catch (RuntimeException e) {
                eglSurface = null;
            }
        }
    }

    public boolean isValid() {
        return eglSurface != null;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            // Cleared so that a second release skips the EGL call.
            eglSurface = null;
        }
        if (surface != null && releaseSurface) {
            surface.release();
        }
        surface = null;
    }
}
