// Stand-in for RTCConnectionStateType: the maker's RTC engine (not served).
package com.eaydu.omni.listener;

/** Connection states of the RTC engine. */
public enum RTCConnectionStateType {
    RTCConnectionStateTypeDisconnected,
    RTCConnectionStateTypeConnecting,
    RTCConnectionStateTypeConnected,
    RTCConnectionStateTypeReconnecting,
    RTCConnectionStateTypeFailed
}
