/*
 * Sends one text value to the logger's log2Huatuo channel under the key c, and does nothing when
 * the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeMarkLogUtil {

    public static void log(DLLogger dlLogger, String event, String content) {
        if (dlLogger != null) {
            Map<String, String> map = new HashMap<>();
            map.put("c", content);
            dlLogger.log2Huatuo(event, map);
        }
    }
}
