// Stand-in for LogProducerException: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

/** The producer rejected its configuration. */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
