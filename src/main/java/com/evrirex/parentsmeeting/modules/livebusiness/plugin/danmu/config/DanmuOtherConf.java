/*
 * Carries one barrage setting, the discard interval, as a plain int that stays zero until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.config;

/**
 * DanmuOtherConf
 */
public class DanmuOtherConf {
    private int discardInterval;

    public void setDiscardInterval(int discardInterval) {
        this.discardInterval = discardInterval;
    }

    public int getDiscardInterval() {
        return discardInterval;
    }
}
