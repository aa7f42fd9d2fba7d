package com.evrirex.base.live.rtc.core.room;

public enum RoomState {
}
