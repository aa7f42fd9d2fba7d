package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * Errors of opening a stream, by the FFmpeg error code that the player reports
 * (AVERROR values: negative tags and errno values).
 */
public enum AvformatOpenInputError {
    HTTP_BAD_REQUEST(-0x303034F8),
    HTTP_UNAUTHORIZED(-0x313034F8),
    HTTP_FORBIDDEN(-0x333034F8),
    HTTP_NOT_FOUND(-0x343034F8),
    HTTP_OTHER_4XX(-0x585834F8),
    HTTP_SERVER_ERROR(-0x585835F8),
    END_OF_FILE(-0x20464F45),
    INVALID_DATA(-0x41444E49),
    IO_ERROR(-5),
    TIMED_OUT(-110),
    CONNECTION_REFUSED(-111),
    UNKNOWN(0);

    private final int code;

    AvformatOpenInputError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The error with the given code, or {@link #UNKNOWN}. */
    public static AvformatOpenInputError getError(int code) {
        for (AvformatOpenInputError e : values()) {
            if (e.code == code && e != UNKNOWN) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
