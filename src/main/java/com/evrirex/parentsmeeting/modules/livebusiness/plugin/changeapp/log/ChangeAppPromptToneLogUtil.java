/*
 * Sends one text line to two DLLogger sinks under the fixed tag CHANGE_APP_PROMPT_TONE, wrapping
 * the text in a map under the key "c". Each sink call is skipped when the logger is null. Any
 * Throwable a sink raises is printed and swallowed, so logging never throws into the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换应用提示音日志输出
 */
public class ChangeAppPromptToneLogUtil {

    private static final String TAG = "CHANGE_APP_PROMPT_TONE";

    public static void log(DLLogger dlLogger, String content) {
        // Both sinks are tried in turn; a failure in the first is caught inside it and does not
        // stop the second.
        log2Huatuo(dlLogger, content);
        log2Kibana(dlLogger, content);
    }

    public static void log2Huatuo(DLLogger dlLogger, String content) {
        if (dlLogger != null) {
            try {
                Map map = new HashMap();
                map.put("c", content);
                dlLogger.log2Huatuo(TAG, map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void log2Kibana(DLLogger dlLogger, String content) {
        if (dlLogger != null) {
            try {
                Map map = new HashMap();
                map.put("c", content);
                dlLogger.log2Kibana(TAG, map);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
