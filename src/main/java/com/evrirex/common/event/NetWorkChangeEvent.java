package com.evrirex.common.event;

/**
 * Posted on the EventBus when the network changes. netWorkType uses the values of
 * {@link AppEvent}: 0 none, 1 WiFi, 2 mobile.
 */
public class NetWorkChangeEvent {
    public int netWorkType;

    public NetWorkChangeEvent(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public int getNetWorkType() {
        return netWorkType;
    }
}
