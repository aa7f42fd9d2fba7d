package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.lib.unifylog.UnifyLog;

/** Sends a monitor line of the public live rooms (JSON of the log entity) with the app's unified log. */
public class LiveMonitorSender {

    public static void send(String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        UnifyLog.writeMonitor(json, false);
    }
}
