package com.evrirex.base.live.rtc.listener;

public class RTCVideoProcessHandler {
}
