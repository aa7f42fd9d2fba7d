package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan;

/**
 * CameraScan
 */
public interface CameraScan<T> {
    /**
     * OnScanResultCallback
     */
    public interface OnScanResultCallback {

        void onScanResultFailure();

        void onScanResultCallback(com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult<java.util.List<com.google.mlkit.vision.face.Face>> result);
    }

}
