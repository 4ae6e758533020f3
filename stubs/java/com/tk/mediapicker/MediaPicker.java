/*
 * Small working replacement for the com.tk.mediapicker album picker (no registry serves it): a
 * request is handed on to the system's picture picker, for a result under the request's code.
 */
package com.tk.mediapicker;

import android.content.Intent;

import com.tk.mediapicker.request.AlbumRequest;

public class MediaPicker {
    public static void startRequest(AlbumRequest request) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(request.showVideo ? "image/* video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !request.single && request.checkLimit > 1);
        request.activity.startActivityForResult(intent, request.requestCode);
    }
}
