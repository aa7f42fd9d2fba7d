/*
 * Provides debug-only tracing of role-play TCP traffic. Each method builds a small key-value map
 * and passes it to the analytics debug channel under the "role_play" tag, and does nothing when
 * AppConfig.DEBUG is false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

public class RolePlayCheckLog {
    public static final String log = "role_play";

    /**
     * Records the recipient list of an outgoing message together with the current test id.
     * sendDZCheckLog writes the same two keys, so the two kinds of entry can't be told apart in
     * the log.
     */
    public static void sendCheckLog(Context context, String testId, String strLog) {
        if (AppConfig.DEBUG) {
            Map<String, String> mData = new HashMap<>();
            mData.put("role_play_tcp_send_msg", strLog);
            mData.put("testId", testId);
            UmsAgentManager.umsAgentDebug(context, log, mData);
        }
    }

    /**
     * Entries for incoming messages carry no test id.
     */
    public static void recvCheckLog(Context context, String strLog) {
        if (AppConfig.DEBUG) {
            Map<String, String> mData = new HashMap<>();
            mData.put("role_play_tcp_recv", strLog);
            UmsAgentManager.umsAgentDebug(context, log, mData);
        }
    }

    public static void sendDZCheckLog(Context mContext, String testId, String strings) {
        if (AppConfig.DEBUG) {
            Map<String, String> mData = new HashMap<>();
            mData.put("role_play_tcp_send_msg", strings);
            mData.put("testId", testId);
            UmsAgentManager.umsAgentDebug(mContext, log, mData);
        }
    }
}
