package com.evrirex.common.logerhelper.network;

/**
 * Result of probing one host for the live-room logs; serialised into the log as is.
 */
public class PingInfo {

    /** Address the host resolved to; empty when it could not be resolved. */
    public String ip;

    public PingInfo() {
    }

    @Override
    public String toString() {
        return "PingInfo{ip='" + ip + "'}";
    }
}
