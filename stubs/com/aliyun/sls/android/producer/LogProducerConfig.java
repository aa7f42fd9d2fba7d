// Stand-in for LogProducerConfig: Aliyun SLS log producer (not served). Logs are kept in memory and written to logcat, not sent.
package com.aliyun.sls.android.producer;

import android.content.Context;

/** Where logs would go (endpoint, project, logstore) and how they are batched. */
public class LogProducerConfig {
    final Context context;
    final String endpoint;
    final String project;
    final String logstore;
    String topic;
    int packetLogCount = 1024;
    int maxBufferLimit = 64 * 1024 * 1024;

    /**
     * The access keys and token are dropped here; the SLS producer signs its uploads with them.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret, String securityToken)
            throws LogProducerException {
        if (endpoint == null || endpoint.isEmpty() || project == null || project.isEmpty()
                || logstore == null || logstore.isEmpty()) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.context = context;
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Like the other empty setters below, ignores its value; the SLS producer applies these to
     * batching, sending and disk persistence.
     */
    public void setPacketLogBytes(int bytes) {
    }

    public void setPacketLogCount(int count) {
        this.packetLogCount = count;
    }

    public void setPacketTimeout(int ms) {
    }

    public void setMaxBufferLimit(int bytes) {
        this.maxBufferLimit = bytes;
    }

    public void setSendThreadCount(int count) {
    }

    public void setConnectTimeoutSec(int sec) {
    }

    public void setSendTimeoutSec(int sec) {
    }

    public void setDestroyFlusherWaitSec(int sec) {
    }

    public void setDestroySenderWaitSec(int sec) {
    }

    public void setCompressType(int type) {
    }

    public void setNtpTimeOffset(int sec) {
    }

    public void setMaxLogDelayTime(int sec) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistentForceFlush(int flush) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int size) {
    }

    public void setPersistentMaxLogCount(int count) {
    }
}
