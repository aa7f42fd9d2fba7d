/*
 * An immutable H5 exam log record, built in one step. It says whether to send a log, which H5 page
 * and type it concerns, the URL current at the time, and whether the step succeeded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5LogEvent
 */
public class ExamH5LogEvent {
    private boolean sendLog;
    private int h5Type;
    private String h5Url;
    /**
     * currentUrl can differ from h5Url once the page has navigated away from its start URL.
     */
    private String currentUrl;
    private boolean success;

    /**
     * The parameter order is sendLog, h5Url, h5Type, currentUrl, success. This does not match the
     * field order, so callers must pass the URL before the int type.
     */
    public ExamH5LogEvent(boolean sendLog, String h5Url, int h5Type, String currentUrl, boolean success) {
        this.sendLog = sendLog;
        this.h5Url = h5Url;
        this.h5Type = h5Type;
        this.currentUrl = currentUrl;
        this.success = success;
    }

    public boolean isSendLog() {
        return sendLog;
    }

    public int getH5Type() {
        return h5Type;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isSuccess() {
        return success;
    }
}
