package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * Result of preparing a PDF file for sharing. Both methods are called on the main thread.
 */
public interface PDFLoadCallback {
    void onSuccess();

    void onFail(String errorMessage);
}
