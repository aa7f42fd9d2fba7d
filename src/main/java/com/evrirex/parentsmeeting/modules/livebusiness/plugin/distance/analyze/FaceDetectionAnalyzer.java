/*
 * Finds the faces in a camera frame, with their contour points, by handing the InputImage to an ML
 * Kit face detector and returning its asynchronous Task to CommonAnalyzer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.util.List;

/**
 * FaceDetectionAnalyzer: finds the faces of a frame, with their contours, by ML Kit's fast face
 * detector.
 */
public class FaceDetectionAnalyzer extends CommonAnalyzer<List<Face>> {
    /**
     * Fast mode favours speed over accuracy, and contour mode ALL asks for every face's contour
     * points, which costs more per frame.
     */
    private final FaceDetector detector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .build());

    @Override
    protected Task<List<Face>> detectInImage(InputImage image) {
        // Returns at once; the faces arrive when the Task completes.
        return detector.process(image);
    }
}
