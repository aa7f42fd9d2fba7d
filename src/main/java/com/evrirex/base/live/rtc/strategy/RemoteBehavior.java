package com.evrirex.base.live.rtc.strategy;

public enum RemoteBehavior {
}
