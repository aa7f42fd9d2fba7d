/*
 * Holds the private part of a live log entry: the live id, the process id, a reason, and ping and
 * DNS results per host. Both maps start empty.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.common.logerhelper.network.PingInfo;

import java.util.HashMap;

/**
 * 直播日志的私有数据：直播 id、进程、原因以及各域名的 ping 与 DNS 结果。
 */
public class PriData {
    public String liveId;
    public int processId;
    public String reason;
    public HashMap<String, PingInfo> ping = new HashMap<>();
    public HashMap<String, String> dnsInfo = new HashMap<>();
}
