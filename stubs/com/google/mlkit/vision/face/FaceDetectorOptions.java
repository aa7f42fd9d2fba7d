// Stand-in for FaceDetectorOptions: Google ML Kit (not served).
package com.google.mlkit.vision.face;

/** Face detector settings. */
public class FaceDetectorOptions {
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int CONTOUR_MODE_ALL = 2;

    private final int performanceMode;
    private final int contourMode;

    FaceDetectorOptions(int performanceMode, int contourMode) {
        this.performanceMode = performanceMode;
        this.contourMode = contourMode;
    }

    /**
     * Unlike ML Kit's builder, this stub has no landmark, classification, face-size or tracking
     * setters.
     */
    public static class Builder {
        private int performanceMode = PERFORMANCE_MODE_FAST;
        private int contourMode;

        public Builder setPerformanceMode(int mode) {
            performanceMode = mode;
            return this;
        }

        public Builder setContourMode(int mode) {
            contourMode = mode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(performanceMode, contourMode);
        }
    }
}
