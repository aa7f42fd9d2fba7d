// Stand-in for LandmarkEngine: the maker's camera/filter/landmark library (not served).
package com.cyranor.landmark;

import android.util.SparseArray;

/** Holds the faces the tracker found (none without the native tracker). */
public final class LandmarkEngine {
    private static final LandmarkEngine INSTANCE = new LandmarkEngine();
    private final SparseArray<OneFace> faces = new SparseArray<>();

    private LandmarkEngine() {
    }

    public static LandmarkEngine getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasFace() {
        return faces.size() > 0;
    }

    public synchronized int getFaceSize() {
        return faces.size();
    }

    public synchronized OneFace getOneFace(int index) {
        return faces.get(index);
    }

    public synchronized void putOneFace(int index, OneFace face) {
        faces.put(index, face);
    }

    public synchronized void clearAll() {
        faces.clear();
    }
}
