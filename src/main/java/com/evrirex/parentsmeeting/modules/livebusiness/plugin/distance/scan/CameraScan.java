/*
 * Contract of a camera scanner: set an analyzer and a result callback, both returning this for
 * chaining, then start, stop and finally release the camera.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan;

/**
 * CameraScan
 */
public interface CameraScan<T> {

    CameraScan<T> setAnalyzer(com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.Analyzer<T> analyzer);

    CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback);

    void startCamera();

    void stopCamera();

    void release();
    /**
     * OnScanResultCallback
     */
    public interface OnScanResultCallback<T> {

        /** The scan failed; nothing to do by default. */
        default void onScanResultFailure() {
        }

        /**
         * Receives one analysis result; BaseCameraScan calls it on the main thread.
         */
        void onScanResultCallback(com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult<T> result);
    }

}
