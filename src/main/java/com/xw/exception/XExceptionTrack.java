/*
 * Reports exception events as JSON logs. Every overload funnels into a map holding type and msg,
 * which is turned to JSON on the caller's thread. A pool thread then adds it to the EVENT client
 * from SlsClientInstanceHolder. If that client was never set up, the event only reaches logcat.
 */
package com.xw.exception;

import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.google.gson.Gson;
import com.evrirex.lib.monitor.ThreadPool;
import com.xw.common.sls.ESlsClientType;
import com.xw.common.sls.SlsClientInstanceHolder;

import java.util.HashMap;
import java.util.Map;

public class XExceptionTrack {
    private static Gson gson = new Gson();

    public static void exceptionTrack(String type) {
        XExceptionTrack.exceptionTrack(type, "", null);
    }

    public static void exceptionTrack(String type, String msg) {
        XExceptionTrack.exceptionTrack(type, msg, null);
    }

    public static void exceptionTrack(String type, Map<String, Object> exceptionMap) {
        XExceptionTrack.exceptionTrack(type, "", exceptionMap);
    }

    public static void exceptionTrack(String type, String msg, Map<String, Object> exceptionMap) {
        if (exceptionMap == null){
            exceptionMap = new HashMap<>();
        }
        // Writes into the caller's map, overwriting any type or msg keys. A null type is stored as
        // null, so the "default" fallback below does not replace it.
        exceptionMap.put("type", type);
        exceptionMap.put("msg", msg);
        XExceptionTrack.exceptionTrack(exceptionMap);
    }

    public static void exceptionTrack(Map<String, Object> exceptionMap) {
        if (exceptionMap.containsKey("type") == false){
            exceptionMap.put("type", "default");
        }

        // Serialising now means changes the caller makes to the map afterwards do not reach the
        // sent log.
        String exceptionJson = gson.toJson(exceptionMap);
        Log.d("XExceptionTrack",exceptionJson);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                LogProducerClient producerClient = SlsClientInstanceHolder.getInstance().getClient(ESlsClientType.EVENT);
                if (producerClient != null) {
                    com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();

                    log.putContent("data", exceptionJson);
                    producerClient.addLog(log);
                }
            }
        });
    }

}
