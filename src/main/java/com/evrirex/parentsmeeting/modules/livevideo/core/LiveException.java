package com.evrirex.parentsmeeting.modules.livevideo.core;

/** Wraps an exception caught in the live room with the tag of the place that caught it. */
public class LiveException extends Exception {
    private final String tag;

    public LiveException(String tag) {
        super(tag);
        this.tag = tag;
    }

    public LiveException(String tag, Throwable cause) {
        super(tag + ":" + (cause == null ? "" : cause.getMessage()), cause);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
