package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * DanmuOtherConf
 */
public class DanmuOtherConf {
    private int discardInterval;

    public void setDiscardInterval(int arg0) {
        this.discardInterval = arg0;
    }

    public int getDiscardInterval() {
        return discardInterval;
    }
}
