package com.evrirex.base.live.rtc.core.wrapper;

public interface IRoomImpl {
}
