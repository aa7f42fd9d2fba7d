package com.xw.monitor.log;

import com.google.gson.Gson;
import com.evrirex.lib.monitor.ThreadPool;

import java.util.Map;

/**
 * @desc: 日志上传的入口
 */
public class XLogRealTime {
    /**
     * One shared Gson instance; Gson's toJson may be called from several threads.
     */
    private static Gson gson = new Gson();

    /**
     * 日志包括两个关键字段，一个是tag 另一个是msg
     *
     * @param tag 日志标识
     * @param msg 日志消息
     */
    public static void logInfo(String tag, String msg) {
        logInfo("", tag, msg);
    }

    /**
     * Returns at once; the upload runs later as a ThreadPool task.
     */
    public static void logInfo(final String module, final String tag, final String msg) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                XLogUpload.uploadLog(module, tag, msg);
            }
        });
    }

    /**
     * msg为json串
     *
     * @param tag    日志标识
     * @param msgMap 转为json的日志内容
     */
    public static void logInfo(String tag, Map<String, Object> msgMap) {
        // The map is turned into JSON on the caller's thread before the task is queued, so later
        // changes to it are not sent.
        logInfo("", tag, gson.toJson(msgMap));
    }

}
