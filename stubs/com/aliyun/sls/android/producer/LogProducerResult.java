// Stand-in for LogProducerResult: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

/** Result codes of the producer. */
public final class LogProducerResult {
    public static final int LOG_PRODUCER_OK = 0;
    public static final int LOG_PRODUCER_INVALID = 1;
    public static final int LOG_PRODUCER_SEND_NETWORK_ERROR = 2;
    public static final int LOG_PRODUCER_DROP_ERROR = 4;

    private LogProducerResult() {
    }
}
