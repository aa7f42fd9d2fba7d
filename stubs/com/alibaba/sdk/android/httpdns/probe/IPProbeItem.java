// Stand-in for IPProbeItem: Alibaba HTTPDNS (not served).
package com.alibaba.sdk.android.httpdns.probe;

/** A host and port whose resolved addresses are probed for speed. */
public class IPProbeItem {
    private final String hostName;
    private final int port;

    public IPProbeItem(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
