/*
 * Wraps an open Camera and changes its Parameters one feature at a time. Each setter reads fresh
 * Parameters, edits one value, clamps it to the range the camera reports and writes it back
 * through apply(), which logs and swallows a rejected setting. Every path goes through params(),
 * so all calls become no-ops once release() has cleared the camera. Tap focus needs setViewSize()
 * first, because focusAt() maps view pixels into the camera's -1000..1000 area space. The
 * faceDetecting flag lets stopFaceDetect() stop only a detection that startFaceDetect() began.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera's controls (flash, focus, exposure, zoom, face detection) over its Parameters. */
public class CameraController {
    private Camera camera;
    private final boolean front;
    /**
     * Both start at 1 so focusAt() never divides by zero if setViewSize() was not called;
     * setViewSize() keeps that floor.
     */
    private int viewWidth = 1, viewHeight = 1;
    private boolean faceDetecting = false;

    public CameraController(Context context, Camera camera, boolean front) {
        this.camera = camera;
        this.front = front;
    }

    /** Maps a face rectangle from camera coordinates (-1000..1000) to 0..1, in place. */
    public static void mapFaceRect(RectF rect) {
        // Each edge is shifted by 1000 and divided by 2000: -1000 gives 0, 0 gives 0.5 and 1000
        // gives 1.
        rect.set((rect.left + 1000) / 2000f, (rect.top + 1000) / 2000f,
                (rect.right + 1000) / 2000f, (rect.bottom + 1000) / 2000f);
    }

    public static boolean supportsCameraSwitch() {
        return Camera.getNumberOfCameras() > 1;
    }

    public void setViewSize(int width, int height) {
        viewWidth = Math.max(width, 1);
        viewHeight = Math.max(height, 1);
    }

    private Camera.Parameters params() {
        // Null after release(); every caller treats null as nothing to do.
        return camera != null ? camera.getParameters() : null;
    }

    private void apply(Camera.Parameters p) {
        try {
            camera.setParameters(p);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void exposureBy(int step) {
        Camera.Parameters p = params();
        if (p != null) {
            // Step 0 sets the value to 0 instead of adding. Worked example: with a range of -3..3,
            // a current value of 3 and a step of +1, v is 4 and is clamped back to 3.
            int v = step == 0 ? 0 : p.getExposureCompensation() + step;
            p.setExposureCompensation(Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(), v)));
            apply(p);
        }
    }

    public void adjustExposureHigh() {
        exposureBy(1);
    }

    public void adjustExposureLow() {
        exposureBy(-1);
    }

    public void resetExposure() {
        exposureBy(0);
    }

    public boolean isFlashEnabled() {
        Camera.Parameters p = params();
        return p != null && Camera.Parameters.FLASH_MODE_TORCH.equals(p.getFlashMode());
    }

    public void toggleFlash() {
        Camera.Parameters p = params();
        List<String> modes = p != null ? p.getSupportedFlashModes() : null;
        // Only the back camera, and only when it lists torch mode; otherwise the call silently
        // does nothing. isFlashEnabled() reads the Parameters a second time to pick the new mode.
        if (!front && modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            p.setFlashMode(isFlashEnabled() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            apply(p);
        }
    }

    public boolean isFocusSupported() {
        Camera.Parameters p = params();
        return p != null && p.getSupportedFocusModes() != null
                && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /** Focuses on a 100 x 100 area around x, y of the view. */
    public void focusAt(int x, int y) {
        // The view is mapped linearly onto -1000..1000, multiplying before the integer divide.
        // Worked example: on a view 1000 wide, x = 250 gives 250 * 2000 / 1000 - 1000 = -500.
        int cx = x * 2000 / viewWidth - 1000, cy = y * 2000 / viewHeight - 1000;
        // The rectangle reaches 100 units to each side of the centre, so it is 200 units across,
        // and it is clipped to the valid range. Near a border it shrinks: cx = -950 gives left
        // -1000 and right -850.
        Rect r = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        // One area at the maximum weight of 1000.
        focusAreas(new ArrayList<>(Arrays.asList(new Camera.Area(r, 1000))));
    }

    public void focusAreas(List areas) {
        Camera.Parameters p = params();
        if (p == null || !isFocusSupported()) {
            return;
        }
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Areas are set only when the camera accepts any. Otherwise it still autofocuses, but over
        // its default area.
        if (p.getMaxNumFocusAreas() > 0) {
            p.setFocusAreas((List<Camera.Area>) areas);
        }
        apply(p);
        // A null callback means the focus result is never reported.
        camera.autoFocus(null);
    }

    public boolean isZoomSupported() {
        Camera.Parameters p = params();
        return p != null && p.isZoomSupported();
    }

    public int getZoom() {
        Camera.Parameters p = params();
        return p != null ? p.getZoom() : 0;
    }

    public void setZoom(int zoom) {
        Camera.Parameters p = params();
        if (p != null && p.isZoomSupported()) {
            // Clamped to 0..max zoom: with a max of 30, a request of 45 gives 30 and -2 gives 0.
            p.setZoom(Math.max(0, Math.min(p.getMaxZoom(), zoom)));
            apply(p);
        }
    }

    /** Sends each detection (up to max faces, Camera.Face[]) to handler as message 0. */
    public boolean startFaceDetect(final Handler handler, final int max) {
        Camera.Parameters p = params();
        if (p == null || p.getMaxNumDetectedFaces() <= 0) {
            return false;
        }
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera c) {
                // Each callback posts what 0 with at most max faces. The array is truncated when
                // it holds more; when max exceeds the length, the whole array is passed.
                Message.obtain(handler, 0, Arrays.copyOf(faces, Math.min(max, faces.length))).sendToTarget();
            }
        });
        camera.startFaceDetection();
        faceDetecting = true;
        return true;
    }

    public void stopFaceDetect() {
        // Guarded by the flag so a stop without a matching start is never sent to the camera.
        if (faceDetecting && camera != null) {
            camera.stopFaceDetection();
            faceDetecting = false;
        }
    }

    public boolean isMotionFocusEnabled() {
        Camera.Parameters p = params();
        return p != null && Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(p.getFocusMode());
    }

    public void startMotionFocus() {
        focusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public void stopMotionFocus() {
        focusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    private void focusMode(String mode) {
        Camera.Parameters p = params();
        // Only a mode the camera lists is applied; any other request is ignored.
        if (p != null && p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(mode)) {
            p.setFocusMode(mode);
            apply(p);
        }
    }

    public void release() {
        stopFaceDetect();
        // Only the reference is dropped. Closing the Camera is left to its opener, for example
        // CameraManager.release().
        camera = null;
    }
}
