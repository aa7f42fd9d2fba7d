/*
 * Result codes of RTC operations: zero is success, one reports an existing room, and negative
 * values are failures.
 */
package com.evrirex.base.live.rtc.constants;

/**
 * Result codes of the RTC layer.
 */
public final class ErrorCode {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ROOM_EXISTED = 1;
    public static final int ERROR_ILLEGAL_ARGUMENT = -1001;
    public static final int ERROR_INIT_WITH_TOKEN_FAIL = -1002;
    public static final int ERROR_EXIST_UNCONTROLLABLE_ROOM = -1003;

    private ErrorCode() {
    }
}
