package com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.view;

/**
 * OnScanResultCallback
 */
public interface OnScanResultCallback<T> extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.distance.scan.CameraScan.OnScanResultCallback {
}
