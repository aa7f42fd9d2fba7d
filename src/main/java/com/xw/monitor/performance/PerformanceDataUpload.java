/*
 * Serializes a PerformanceEntity to JSON with Gson and queues it as the single "data" field of an
 * SLS log on the performance client. When getClient returns null, for example before
 * PerformancePluginImpl.initPlugin, the log is dropped without error.
 */
package com.xw.monitor.performance;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.SlsClientInstanceHolder;
import com.xw.monitor.entity.performance.PerformanceEntity;

public class PerformanceDataUpload {
    private static final Gson gson = new Gson();

    public static void uploadPerformanceData(PerformanceEntity entity) {
        String jsonObjStr = gson.toJson(entity);
        Log log = new Log();
        log.putContent("data", jsonObjStr);
        LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.PERFORMANCE);
        if (client != null) {
            client.addLog(log);
        }
    }
}
