package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze;

/**
 * FaceDetectionAnalyzer
 */
public class FaceDetectionAnalyzer implements com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.Analyzer<java.util.List<Face>> {
}
