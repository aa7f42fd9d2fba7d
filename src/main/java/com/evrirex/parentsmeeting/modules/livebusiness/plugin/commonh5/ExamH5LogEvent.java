package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

/**
 * ExamH5LogEvent
 */
public class ExamH5LogEvent {
    private boolean sendLog;
    private int h5Type;
    private int h5Url;
    private int currentUrl;
    private boolean success;

    public ExamH5LogEvent(boolean arg0, java.lang.String arg1, int arg2, java.lang.String arg3, boolean arg4) {
    }

    public boolean isSendLog() {
        return sendLog;
    }

    public int getH5Type() {
        return h5Type;
    }

    public int getH5Url() {
        return h5Url;
    }

    public int getCurrentUrl() {
        return currentUrl;
    }

    public boolean isSuccess() {
        return success;
    }
}
