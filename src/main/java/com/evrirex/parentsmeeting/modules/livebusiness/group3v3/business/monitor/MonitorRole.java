package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor;

/**
 * Who is monitoring (watching) a student's stream.
 */
public enum MonitorRole {
    TEACHER,
    TUTOR,
    SERVICE
}
