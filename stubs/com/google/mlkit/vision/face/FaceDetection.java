// Stand-in for FaceDetection: Google ML Kit (not served).
package com.google.mlkit.vision.face;

/** Gives face detector clients. */
public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
