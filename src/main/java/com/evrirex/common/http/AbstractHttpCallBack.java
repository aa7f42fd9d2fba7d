package com.evrirex.common.http;

/**
 * A light callback for a request whose caller only needs the outcome. The no-argument
 * {@link #onDataFail()} forwards to {@link #onDataFail(int, String, int)} with an unknown status.
 */
public abstract class AbstractHttpCallBack {
    /** Status passed by {@link #onDataFail()}: nothing more is known about the failure. */
    public static final int STATUS_UNKNOWN = 0;

    /** The request succeeded. */
    public abstract void onDataSuccess(ResponseEntity responseEntity);

    /**
     * The request failed.
     *
     * @param errStatus kind of failure
     * @param failMsg   message for the user, may be null
     * @param code      business code of the answer, 0 when none
     */
    public void onDataFail(int errStatus, String failMsg, int code) {
    }

    /** The request failed without details. */
    public void onDataFail() {
        onDataFail(STATUS_UNKNOWN, null, 0);
    }
}
