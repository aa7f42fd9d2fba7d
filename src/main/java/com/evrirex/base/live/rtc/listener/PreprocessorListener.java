package com.evrirex.base.live.rtc.listener;

/**
 * Receives the PCM audio batched by RTCDatePreprocessor.
 */
public interface PreprocessorListener {

    /**
     * @param audioFrame the collected PCM bytes (may be null when nothing was collected)
     * @param len        the number of bytes counted into the batch
     */
    void onDatePrepare(byte[] audioFrame, int len);
}
