package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception;

/**
 * A video-call request that the server answered with a business error: its code and message.
 */
public class BusinessException extends Exception {
    private final int code;

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** The business code of the answer. */
    public int getCode() {
        return code;
    }
}
