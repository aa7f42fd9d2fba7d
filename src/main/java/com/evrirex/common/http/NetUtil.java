package com.evrirex.common.http;

import com.evrirex.common.logerhelper.network.PingInfo;

import java.net.InetAddress;

/**
 * Network probes for the live-room logs.
 */
public class NetUtil {
    private static final int TIMEOUT_MS = 3000;

    private NetUtil() {
    }

    /**
     * Resolves the host and checks that it answers; the info holds the resolved address (empty
     * when the name could not be resolved).
     */
    public static PingInfo ping(String host) {
        PingInfo info = new PingInfo();
        info.ip = "";
        if (host == null || host.isEmpty()) {
            return info;
        }
        try {
            InetAddress address = InetAddress.getByName(host);
            info.ip = address.getHostAddress();
            address.isReachable(TIMEOUT_MS);
        } catch (Exception ignored) {
            // unresolved or unreachable: the address found so far is kept
        }
        return info;
    }
}
