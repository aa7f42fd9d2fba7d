// Stand-in for LogProducerCallback: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

/** Told the outcome of each batch. */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
