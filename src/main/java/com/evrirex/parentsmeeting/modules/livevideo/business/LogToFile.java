package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LogToFile {
    private com.evrirex.parentsmeeting.modules.livevideo.core.LiveLog liveOnLineLogs;

    public LogToFile(android.content.Context p0, String p1) {
    }

    public LogToFile(android.app.Activity p0, String p1) {
    }

    public LogToFile(com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.RecordAndUploadService p0, String p1) {
    }

    public LogToFile(String p0) {
    }

    public LogToFile(com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity p0, String p1) {
    }

    public LogToFile(com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity p0, String p1) {
    }

    public void d(String p0) {
    }

    public void e(String p0, Exception p1) {
    }

    public void i(String p0) {
    }

    public void e(String p0, Throwable p1) {
    }

    public void addCommon(String p0, String p1) {
    }

    public void e(String p0, org.json.JSONException p1) {
    }

    public void d(Object p0) {
    }

    public String debugSave(String p0) {
        return null;
    }

    public void setLiveOnLineLogs(com.evrirex.parentsmeeting.modules.livevideo.core.LiveLog p0) {
        this.liveOnLineLogs = p0;
    }
}
