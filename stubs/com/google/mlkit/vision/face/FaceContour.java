// Stand-in for FaceContour: Google ML Kit (not served).
package com.google.mlkit.vision.face;

import android.graphics.PointF;

import java.util.List;

/** A contour of a detected face: its type and points. */
public class FaceContour {
    public static final int FACE = 1;

    private final int faceContourType;
    private final List<PointF> points;

    public FaceContour(int faceContourType, List<PointF> points) {
        this.faceContourType = faceContourType;
        this.points = points;
    }

    public int getFaceContourType() {
        return faceContourType;
    }

    public List<PointF> getPoints() {
        return points;
    }
}
