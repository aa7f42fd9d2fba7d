// Stand-in for Face: Google ML Kit (not served).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A detected face: its bounding box and contours. */
public class Face {
    private final Rect boundingBox;
    private final List<FaceContour> contours;

    public Face(Rect boundingBox, List<FaceContour> contours) {
        this.boundingBox = boundingBox;
        this.contours = contours == null ? new ArrayList<FaceContour>() : contours;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<FaceContour> getAllContours() {
        return contours;
    }
}
