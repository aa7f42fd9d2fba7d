/*
 * Builds and queues one log upload: the message becomes a LogEntity, is wrapped with the shared
 * app, context, system and device entities from EntityUtil, serialized by Gson into a single data
 * field, and added to the LOG SLS client. XLogRealTime calls it on its thread pool.
 */
package com.xw.monitor.log;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.xw.common.EntityUtil;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.SlsClientInstanceHolder;
import com.xw.monitor.entity.log.LogEntity;
import com.xw.monitor.entity.log.RealTimeLogEntity;

public class XLogUpload {
    private static Gson gson = new Gson();

    public static void uploadLog(String module, String tag, String msg) {
        LogEntity logEntity = new LogEntity(module, tag, msg);

        RealTimeLogEntity rtEntity = new RealTimeLogEntity();

        rtEntity.setApp(EntityUtil.getInstance().getAppEntity());
        rtEntity.setContext(EntityUtil.getInstance().getContextEntity());
        rtEntity.setSystem(EntityUtil.getInstance().getSystemEntity());
        rtEntity.setDevice(EntityUtil.getInstance().getDeviceIdentifier());

        rtEntity.setLogEntity(logEntity);
        LogProducerClient client = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.LOG);
        Log log = null;
        // If the LOG client was never initialised, the record is dropped without error.
        if (client != null) {
            log = new Log();
            log.putContent("data", gson.toJson(rtEntity));
            client.addLog(log);
        }
    }
}
