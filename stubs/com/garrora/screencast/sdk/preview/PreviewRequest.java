// Stand-in for PreviewRequest: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.sdk.preview;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.sdk.preview.options.PreviewOption;

/** A camera preview on a view at a size; starting it starts the view's preview. */
public class PreviewRequest implements PreviewOption {
    private final CameraPreviewView preview;
    private final int width;
    private final int height;
    private final boolean frontCamera;

    public PreviewRequest(CameraPreviewView preview, int width, int height, boolean frontCamera) {
        this.preview = preview;
        this.width = width;
        this.height = height;
        this.frontCamera = frontCamera;
    }

    public CameraPreviewView getPreview() {
        return preview;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void startPreview() {
        preview.startPreview(width, height, frontCamera);
    }

    @Override
    public void stopPreview() {
        preview.stopPreview();
    }
}
