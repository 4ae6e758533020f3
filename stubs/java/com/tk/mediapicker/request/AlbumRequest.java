/*
 * Small working replacement for com.tk.mediapicker's AlbumRequest (no registry serves it): what to
 * pick and for which request code. Cropping, the in-app album and the camera tile are the real
 * library's own screens and are not rebuilt: the system picker is used.
 */
package com.tk.mediapicker.request;

import android.app.Activity;

public class AlbumRequest {
    public final Activity activity;
    public final int requestCode;
    public final boolean single;
    public final int checkLimit;
    public final boolean showVideo;

    private AlbumRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        single = builder.single;
        checkLimit = builder.checkLimit;
        showVideo = builder.showVideo;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private boolean single;
        private int checkLimit = 1;
        private boolean showVideo;

        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder asSystem(boolean asSystem) {
            return this;
        }

        public Builder asSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder showCameraIndex(boolean showCameraIndex) {
            return this;
        }

        public Builder setCheckLimit(int checkLimit) {
            this.checkLimit = checkLimit;
            return this;
        }

        public Builder showVideoContent(boolean showVideo) {
            this.showVideo = showVideo;
            return this;
        }

        public AlbumRequest build() {
            return new AlbumRequest(this);
        }
    }
}
