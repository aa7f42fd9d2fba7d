/*
 * Process-wide registry of SLS producer clients, one per client kind, keyed by enum name.
 * initSlsClient builds and stores a client. getClient returns it later, or null if none was
 * stored.
 */
package com.xw.common.sls;

import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerClient;

import java.util.HashMap;

public class SlsClientInstanceHolder {

    private HashMap<String, LogProducerClient> clientMaps = new HashMap<>();


    public static SlsClientInstanceHolder getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final SlsClientInstanceHolder INSTANCE = new SlsClientInstanceHolder();
    }

    private SlsClientInstanceHolder() {}

    public LogProducerClient getClient(ESlsClientType clientType) {
        if (clientType == null) {
            return null;
        }
        String type = clientType.name();
        // Both access paths lock the same map, so lookups from other threads, such as the pool
        // thread in XExceptionTrack, see a consistent HashMap.
        synchronized (clientMaps) {
            return clientMaps.get(type);
        }
    }

    public void initSlsClient(ESlsClientType clientType, MonitorConfig trackConfig) {
        String type = clientType.name();
        try {
            LogProducerClient client = SlsLogProducerClient.getSlsClient(trackConfig);
            synchronized (clientMaps) {
                this.clientMaps.put(type, client);
            }
        } catch (Exception e) {
            // On failure nothing is stored, so getClient keeps returning any earlier client or
            // null; a successful second init replaces the earlier client.
            Log.e(this.getClass().getName(), "sls client init exception");
        }
    }
}
