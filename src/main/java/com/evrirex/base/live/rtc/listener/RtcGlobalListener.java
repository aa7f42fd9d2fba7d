package com.evrirex.base.live.rtc.listener;

public interface RtcGlobalListener {
}
