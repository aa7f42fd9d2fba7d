package com.evrirex.base.live.rtc.data;

/**
 * EventBus event: the RTC state of a user changed.
 */
public class RtcStateChange {
    public RtcStateChangeEntity data;

    public RtcStateChange() {
    }

    public RtcStateChange(RtcStateChangeEntity data) {
        this.data = data;
    }
}
