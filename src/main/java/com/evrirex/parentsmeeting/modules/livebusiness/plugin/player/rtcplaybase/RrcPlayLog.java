/*
 * Sends debug messages to the analytics agent under one tag, which the players also use as their
 * XesLog tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class RrcPlayLog {
    public static final String TAG = "SimpleBusinessPlayLog";

    public static void log(String log) {
        // Each message goes into a fresh map under the key "msg".
        Map<String, String> map = new HashMap<>();
        map.put("msg", log);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, map);
    }
}
