/*
 * Sends a debug event to the analytics agent under a fixed tag, wrapping the text in a one-entry
 * map keyed by msg and passing the application context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.simple;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.HashMap;
import java.util.Map;

public class SimpleBusinessPlayLog {

    public static final String TAG = "SimpleBusinessPlayLog";

    public static void log(String log) {
        Map<String, String> extra = new HashMap<>();
        extra.put("msg", log);

        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, extra);
    }

}
