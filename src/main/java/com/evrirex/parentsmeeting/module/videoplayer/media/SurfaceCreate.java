package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.Surface;

/** Receives the surface of a {@link SurfaceTextureView} once it exists and when its size changes. */
public interface SurfaceCreate {
    void onCreate(Surface surface);

    void onSizeChanged(int width, int height);
}
