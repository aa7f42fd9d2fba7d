package com.evrirex.base.live.rtc.data;

/**
 * Who is monitoring (watching) a student's stream.
 */
public enum MonitorRole {
    TEACHER,
    TUTOR,
    SERVICE
}
