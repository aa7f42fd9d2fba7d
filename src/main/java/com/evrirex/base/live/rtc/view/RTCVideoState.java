package com.evrirex.base.live.rtc.view;

public enum RTCVideoState {
}
