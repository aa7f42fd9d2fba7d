package com.evrirex.base.live.rtc.data;

/**
 * Local devices that a plugin may occupy.
 */
public enum RtcDeviceEnum {
    CAMERA,
    MIKE
}
