// Stand-in for PreviewEngine: the maker's camera/filter/landmark library (not served).
package com.cyranor.camera;

import androidx.fragment.app.FragmentActivity;

import com.cyranor.camera.model.AspectRatio;

/** Preview settings of an activity (ratio, face points, fps display, back camera). */
public final class PreviewEngine {
    private final FragmentActivity activity;
    private AspectRatio ratio = AspectRatio.RATIO_4_3;
    private boolean showFacePoints;
    private boolean showFps;
    private boolean backCamera;

    private PreviewEngine(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PreviewEngine from(FragmentActivity activity) {
        return new PreviewEngine(activity);
    }

    public PreviewEngine setCameraRatio(AspectRatio ratio) {
        this.ratio = ratio;
        return this;
    }

    public PreviewEngine showFacePoints(boolean show) {
        this.showFacePoints = show;
        return this;
    }

    public PreviewEngine showFps(boolean show) {
        this.showFps = show;
        return this;
    }

    public PreviewEngine backCamera(boolean back) {
        this.backCamera = back;
        return this;
    }

    public AspectRatio getCameraRatio() {
        return ratio;
    }

    public boolean isBackCamera() {
        return backCamera;
    }
}
