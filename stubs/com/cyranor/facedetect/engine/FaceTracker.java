// Stand-in for FaceTracker: the maker's camera/filter/landmark library (not served). The native tracker is not part of this build: it tracks no face.
package com.cyranor.facedetect.engine;

import com.cyranor.facedetect.listener.FaceTrackerCallback;

/** Face tracking front; configuration is kept, no face is ever found. */
public final class FaceTracker {
    private static final FaceTracker INSTANCE = new FaceTracker();
    private String pathModel;
    private FaceTrackerCallback callback;
    private boolean previewTrack;
    private boolean inited;

    private FaceTracker() {
    }

    public static FaceTracker getInstance() {
        return INSTANCE;
    }

    public FaceTracker setPathModel(String path) {
        this.pathModel = path;
        return this;
    }

    public FaceTracker setFaceCallback(FaceTrackerCallback callback) {
        this.callback = callback;
        return this;
    }

    public FaceTracker previewTrack(boolean track) {
        this.previewTrack = track;
        return this;
    }

    public void initTracker() {
        inited = true;
    }

    public void destroyTracker() {
        inited = false;
        callback = null;
    }

    /** Runs tracking on a frame: no native tracker, so it just reports the (empty) pass done. */
    public void trackFace(byte[] data, int width, int height) {
        if (inited && callback != null) {
            callback.onTrackingFinish();
        }
    }
}
