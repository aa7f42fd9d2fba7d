package com.xw.monitor.track.entity;

import com.aliyun.sls.android.producer.LogProducerClient;

/**
 * Holds the log client that business tracking events are uploaded with.
 */
public final class SlsClientHolder {
    private static final SlsClientHolder INSTANCE = new SlsClientHolder();

    private volatile LogProducerClient client;

    private SlsClientHolder() {
    }

    public static SlsClientHolder getInstance() {
        return INSTANCE;
    }

    /** @return the client, or null before tracking is set up */
    public LogProducerClient getClient() {
        return client;
    }

    public void setClient(LogProducerClient client) {
        this.client = client;
    }
}
