package com.evrirex.base.live.framework.live.datastorage;

/**
 * Which RTC token of the group class to use.
 */
public enum TokenEnum {
    COMMON,
    TEACHER,
    COUNSELOR
}
