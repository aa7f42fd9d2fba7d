// Stand-in for CameraRequest: the maker's recording SDK (not served). The camera is a device: plain stand-in.
package com.garrora.recording.camera;

import android.view.View;

import com.garrora.recording.view.AspectRatio;

/** What camera preview is wanted: the view, facing, ratio and size. */
public class CameraRequest {
    public final View surfaceView;
    public final int facing;
    public final AspectRatio previewRatio;
    public final int targetWidth;
    public final int targetHeight;

    CameraRequest(Builder b) {
        surfaceView = b.surfaceView;
        facing = b.facing;
        previewRatio = b.previewRatio;
        targetWidth = b.targetWidth;
        targetHeight = b.targetHeight;
    }

    public static class Builder {
        private View surfaceView;
        private int facing;
        private AspectRatio previewRatio = AspectRatio.of(4, 3);
        private int targetWidth;
        private int targetHeight;

        public Builder setSurfaceView(View view) {
            this.surfaceView = view;
            return this;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setPreviewRatio(AspectRatio ratio) {
            this.previewRatio = ratio;
            return this;
        }

        public Builder setTargetWidth(int width) {
            this.targetWidth = width;
            return this;
        }

        public Builder setTargetHeight(int height) {
            this.targetHeight = height;
            return this;
        }

        public CameraRequest build() {
            return new CameraRequest(this);
        }
    }
}
