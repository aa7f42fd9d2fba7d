package com.evrirex.common.scan;

/**
 * Callback with a single method that receives the scanned text when scanning succeeds.
 */
public interface XwxScanListener {
    void onSuccess(String resultContent);
}
