// Stand-in for FaceDetector: Google ML Kit (not served); no detection model, so no face is found.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/** Detects faces in images; without the model every image gives an empty list. */
public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult((List<Face>) new ArrayList<Face>());
    }

    public void close() {
    }
}
