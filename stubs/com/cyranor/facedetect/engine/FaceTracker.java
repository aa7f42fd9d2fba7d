// Stand-in for FaceTracker: the maker's camera/filter/landmark library (not served).
package com.cyranor.facedetect.engine;

public class FaceTracker {
}
