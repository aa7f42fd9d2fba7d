// Stand-in for FaceTrackerCallback: the maker's camera/filter/landmark library (not served).
package com.cyranor.facedetect.listener;

/** Face tracking results. */
public interface FaceTrackerCallback {
    void onTrackingFinish();
}
