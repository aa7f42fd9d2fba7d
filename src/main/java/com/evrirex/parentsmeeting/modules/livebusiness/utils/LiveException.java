package com.evrirex.parentsmeeting.modules.livebusiness.utils;

/**
 * An exception tagged with the live-room module where it was caught, so that crash reports
 * tell which business raised it.
 */
public class LiveException extends Exception {
    private final String tag;

    public LiveException(String tag) {
        super(tag);
        this.tag = tag;
    }

    public LiveException(String tag, Throwable cause) {
        super(tag + (cause != null ? ": " + cause.getMessage() : ""), cause);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
