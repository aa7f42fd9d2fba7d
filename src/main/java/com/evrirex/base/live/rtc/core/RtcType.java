package com.evrirex.base.live.rtc.core;

public enum RtcType {
}
