/*
 * Builds log records for JavaScript confirm and alert dialogs shown by a WebView, and sends both
 * through the given DLLogger under one shared event type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class LiveWebViewLog {
    private static final String EVENT_TYPE = "live_webview_js_alert";

    public static void onJsConfirm(DLLogger dlLogger, String TAG, String url, String message) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onJsConfirm");
        stableLogHashMap.put("tag", TAG);
        stableLogHashMap.put("url", url);
        stableLogHashMap.put("message", message);
        // Only confirm records get the stable, sno and memory-usage fields; alert records carry
        // just tag, url and message.
        stableLogHashMap.addStable("2").addSno("199").addUseMemMb();
        dlLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
    }

    public static void onJsAlert(DLLogger dlLogger, String TAG, String url, String message) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("onJsAlert");
        stableLogHashMap.put("tag", TAG);
        stableLogHashMap.put("url", url);
        stableLogHashMap.put("message", message);
        dlLogger.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
    }
}
