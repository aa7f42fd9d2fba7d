package com.evrirex.common.ocr;

/**
 * Outcome of an OCR request, delivered on the main thread.
 */
public interface OcrRequestListener {

    void onRequestSuccess(OcrRequestResult result);

    /** The request failed or its answer could not be read. */
    void onRequestFailure();
}
