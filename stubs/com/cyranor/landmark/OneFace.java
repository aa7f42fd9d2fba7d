// Stand-in for OneFace: the maker's camera/filter/landmark library (not served).
package com.cyranor.landmark;

import android.graphics.PointF;
import android.util.SparseArray;

/** One tracked face: confidence, pose angles and landmark points. */
public class OneFace {
    public float confidence;
    public float pitch;
    public float yaw;
    public float roll;
    public float[] vertexPoints;
    public SparseArray<PointF> landmarks2 = new SparseArray<>();
}
