package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan;

/**
 * CameraScan
 */
public interface CameraScan<T> {
    /**
     * OnScanResultCallback
     */
    public interface OnScanResultCallback<T> {

        /** The scan failed; nothing to do by default. */
        default void onScanResultFailure() {
        }

        void onScanResultCallback(com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.analyze.AnalyzeResult<T> result);
    }

}
