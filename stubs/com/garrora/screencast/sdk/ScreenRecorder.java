// Stand-in for ScreenRecorder: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.sdk;

import com.garrora.screencast.opengl.CameraPreviewView;
import com.garrora.screencast.sdk.preview.PreviewRequest;
import com.garrora.screencast.sdk.preview.options.PreviewOption;

/** Entry of the screencast SDK. */
public final class ScreenRecorder {
    private ScreenRecorder() {
    }

    public static PreviewOption makePreview(CameraPreviewView view, int width, int height, boolean frontCamera) {
        return new PreviewRequest(view, width, height, frontCamera);
    }
}
