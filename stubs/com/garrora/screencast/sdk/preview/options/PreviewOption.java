// Stand-in for PreviewOption: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.sdk.preview.options;

/** Starts and stops a camera preview. */
public interface PreviewOption {
    void startPreview();

    void stopPreview();
}
