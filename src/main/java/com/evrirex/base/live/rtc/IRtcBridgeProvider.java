package com.evrirex.base.live.rtc;

public interface IRtcBridgeProvider {
}
