// Stand-in for LogProducerClient: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects logs. There is no SLS sender in this build: each log is written to logcat and kept in a
 * bounded in-memory queue ({@link #getPendingLogs()}); the callback is not told of any upload.
 */
public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ArrayDeque<Log> pending = new ArrayDeque<>();

    public LogProducerClient(LogProducerConfig config) throws LogProducerException {
        this(config, null);
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public synchronized int addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        android.util.Log.d("SLS", config.project + "/" + config.logstore
                + (config.topic != null ? "[" + config.topic + "]" : "") + " " + log.getContent());
        while (pending.size() >= Math.max(1, config.packetLogCount)) {
            pending.pollFirst();
        }
        pending.addLast(log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public synchronized List<Log> getPendingLogs() {
        return new ArrayList<>(pending);
    }

    public synchronized void destroyLogProducer() {
        pending.clear();
    }
}
