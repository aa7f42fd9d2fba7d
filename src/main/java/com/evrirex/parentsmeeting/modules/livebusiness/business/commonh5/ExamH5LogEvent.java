package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

public class ExamH5LogEvent {
    public int currentUrl;
    public int h5Type;
    public int h5Url;
    public int loadType;
    public String loadUrl;
    public boolean localResponse;
    public String realUrl;
    public boolean sendLog;
    public boolean success;

    public ExamH5LogEvent() {
    }

    public ExamH5LogEvent(boolean success, String loadUrl, int loadType, String realUrl, boolean localResponse) {
        this.success = success;
        this.loadUrl = loadUrl;
        this.loadType = loadType;
        this.realUrl = realUrl;
        this.localResponse = localResponse;
    }

    public int getCurrentUrl() {
        return currentUrl;
    }

    public int getH5Type() {
        return h5Type;
    }

    public int getH5Url() {
        return h5Url;
    }

    public boolean isSendLog() {
        return sendLog;
    }

    public boolean isSuccess() {
        return success;
    }
}
