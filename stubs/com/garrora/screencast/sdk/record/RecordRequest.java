// Stand-in for RecordRequest: the maker's screencast SDK (not served). A GL/MediaCodec encoder: plain stand-in.
package com.garrora.screencast.sdk.record;

import android.content.Context;
import android.view.View;

/** What to record: where to, the size, orientation, watermark placement and snapshot view. */
public class RecordRequest {
    private final Context context;
    private final String path;
    private final int width;
    private final int height;
    private final boolean mIsLandscape;
    private final int gravity;
    private final float ratioX;
    private final float ratioY;
    private final View snapshotView;

    public RecordRequest(Context context, String path, int width, int height, boolean isLandscape, int gravity,
                         float ratioX, float ratioY, View snapshotView) {
        this.context = context;
        this.path = path;
        this.width = width;
        this.height = height;
        this.mIsLandscape = isLandscape;
        this.gravity = gravity;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.snapshotView = snapshotView;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean ismIsLandscape() {
        return mIsLandscape;
    }

    public int getGravity() {
        return gravity;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public View getSnapshotView() {
        return snapshotView;
    }

    /** Watermark placement. */
    public static class Config {
        public int gravity;
        public float ratioX;
        public float ratioY;
        public int width;
        public int height;
    }
}
