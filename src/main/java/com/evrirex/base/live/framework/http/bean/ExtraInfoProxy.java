/*
 * Holds three nested beans, each a stored reference that stays null until set, so callers must
 * check each before reading its fields.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * Extra configuration of the enter response.
 */
public class ExtraInfoProxy {
    private RtcConfig rtcConfig;
    /**
     * Field and accessors use the name strategyLive while the type is RecordStrategyLive.
     */
    private RecordStrategyLive strategyLive;
    private RecordStandlive recordStandlive;

    public RtcConfig getRtcConfig() {
        return rtcConfig;
    }

    public void setRtcConfig(RtcConfig rtcConfig) {
        this.rtcConfig = rtcConfig;
    }

    public RecordStrategyLive getStrategyLive() {
        return strategyLive;
    }

    public void setStrategyLive(RecordStrategyLive strategyLive) {
        this.strategyLive = strategyLive;
    }

    public RecordStandlive getRecordStandlive() {
        return recordStandlive;
    }

    public void setRecordStandlive(RecordStandlive recordStandlive) {
        this.recordStandlive = recordStandlive;
    }

}
