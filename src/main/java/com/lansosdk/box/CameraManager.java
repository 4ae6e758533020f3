/*
 * Owns the Camera from open() to release(), plus one SurfaceTexture over an OES texture that
 * outlives reopenings, so switching cameras keeps the same texture and frame listener. On the
 * render thread, updateTexture() latches the newest preview frame and its transform. drawFrame()
 * then draws that frame through a lazily built external-texture filter into whatever framebuffer
 * is bound. The previewing flag makes each start and stop reach the camera only once.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.io.IOException;
import java.nio.FloatBuffer;

import jp.co.cyberagent.lansongsdk.gpuimage.GPUImageFilter;

/**
 * Opens the front or back camera and previews it into an OES texture, which drawFrame() draws
 * into the bound framebuffer (render thread).
 */
public class CameraManager {
    private static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    private static final float[] CUBE = {-1, -1, 1, -1, -1, 1, 1, 1};
    private final SurfaceTexture.OnFrameAvailableListener listener;
    private boolean front;
    private Camera camera;
    /**
     * These defaults hold until setPreviewSize() or setFps() change them, and any change takes
     * effect only at the next open().
     */
    private int previewWidth = 640, previewHeight = 480, fps = 25;
    private boolean previewing = false;
    private int oesTexture = 0;
    private SurfaceTexture surfaceTexture;
    private final float[] texMatrix = new float[16];
    private GPUImageFilter oesProgram;

    public CameraManager(Context context, SurfaceTexture.OnFrameAvailableListener listener, boolean useFront) {
        this.listener = listener;
        this.front = useFront;
        android.opengl.Matrix.setIdentityM(texMatrix, 0);
    }

    public boolean isOpened() {
        return camera != null;
    }

    public void switchFacing() {
        front = !front;
    }

    public boolean isFrontFacing() {
        return front;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /** Opens the camera facing front or back, previewing into the OES texture. */
    public void open(boolean startPreview, boolean useFront) {
        // Releasing first means a second open() never leaves the previous camera open.
        release();
        front = useFront;
        int want = useFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Opens the first camera with the wanted facing; the null check in the condition ends the
        // loop once one is open.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == want) {
                camera = Camera.open(i);
            }
        }
        if (camera == null) {
            // Without a match, the platform default camera is tried. This returns null on a device
            // with no back camera, and the next check then leaves the manager unopened.
            camera = Camera.open();
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(previewWidth, previewHeight);
        p.setPreviewFrameRate(fps);
        // The camera may reject the size or the rate; the error is only logged and the camera
        // keeps its earlier settings.
        try {
            camera.setParameters(p);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The texture and SurfaceTexture are built on the first open only, and release() keeps
        // them, so later opens reuse both.
        if (surfaceTexture == null) {
            oesTexture = FBOProgram.createTextureObject();
            surfaceTexture = new SurfaceTexture(oesTexture);
            surfaceTexture.setOnFrameAvailableListener(listener);
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (startPreview) {
            startPreview();
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public void updateTexture() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
    }

    public void drawFrame() {
        if (oesProgram == null) {
            oesProgram = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, OES_SHADER) {
                {
                    // Makes the filter bind its input as an external OES texture, which a camera
                    // SurfaceTexture requires.
                    textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                }
            };
            oesProgram.init();
        }
        float[] coords = new float[16];
        // Transforms the unit-square corners (0,0), (1,0), (0,1) and (1,1), in CUBE's vertex
        // order, by the SurfaceTexture matrix; each result lands four floats apart in coords.
        for (int i = 0; i < 4; i++) {
            float[] v = {i % 2, i / 2, 0, 1};
            android.opengl.Matrix.multiplyMV(coords, 4 * i, texMatrix, 0, v, 0);
        }
        // Only the colour buffer is cleared before the full-screen quad is drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        oesProgram.onDraw(oesTexture, FBORenderer.buffer(CUBE), FBORenderer.buffer(coords));
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Closes the camera; the texture stays for the next open. */
    public void release() {
        // The preview is stopped before the camera is released, and the flag is reset so a later
        // open() can start it again.
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
