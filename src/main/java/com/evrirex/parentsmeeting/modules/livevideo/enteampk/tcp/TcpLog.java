/*
 * Sends TCP statistics (message count, connection status and message delay) as debug events under
 * one shared event id. Each method builds a StableLogHashMap named after its metric, calls
 * addStable with "1", stores the value as a decimal string under the same key, and passes the
 * map's data to umsAgentDebugSys. A null LiveAndBackDebug turns a call into a no-op.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class TcpLog {

    public static String logTypeDisconnect = "onDisconnect";

    public static String logTypeUNKNOW = "typeOnKnow";

    /**
     * Event id shared by all three reports.
     */
    public static final String EVENT_ID = "tcp";

    /**
     * 消息条数
     */
    public static void reportTcpMessageNum(LiveAndBackDebug liveAndBackDebug, long messageNum) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("tcpmsgnum");
        logHashMap.addStable("1");
        // String.valueOf writes the count in decimal, so 42 is sent as "42".
        logHashMap.put("tcpmsgnum", String.valueOf(messageNum));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID, logHashMap.getData());
    }

    /**
     * tcp连接状态
     */
    public static void reportTcpConnect(LiveAndBackDebug liveAndBackDebug, int tcpconnectStatus) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("tcpconnect");
        logHashMap.addStable("1");
        // Any int status, including a negative one, is sent unchanged.
        logHashMap.put("tcpconnect", String.valueOf(tcpconnectStatus));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID, logHashMap.getData());
    }

    /**
     * tcp消息的延迟时间
     */
    public static void reportTcpDelaytime(LiveAndBackDebug liveAndBackDebug, long delaytime) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("delaytime");
        logHashMap.addStable("1");
        logHashMap.put("delaytime", String.valueOf(delaytime));
        liveAndBackDebug.umsAgentDebugSys(EVENT_ID, logHashMap.getData());
    }
}
