package com.evrirex.base.live.rtc.data;

public enum RtcDeviceEnum {
}
