/*
 * Sends a debug event to the UMS analytics agent through the application context, tagged with TAG
 * and carrying the given text under the key msg.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class AuditLiveLog {
    public static final String TAG = "AuditLiveLog";

    public static void log(String log) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", log);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
    }
}
