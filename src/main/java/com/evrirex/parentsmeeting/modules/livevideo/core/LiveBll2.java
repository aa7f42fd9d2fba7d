package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveBll2 {
    private com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction liveHttpAction;
    private String courseId;
    private int liveType;
    private String mode;
    private com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager httpManager;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo;
    private String liveId;
    private String mainTeacherStr;
    private String counTeacherStr;
    private com.evrirex.parentsmeeting.modules.livevideo.core.AllLiveBasePagerIml allLiveBasePagerIml;

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction getLiveHttpAction() {
        return liveHttpAction;
    }

    public String getCourseId() {
        return courseId;
    }

    public void sendMessage(java.util.List<String> p0, org.json.JSONObject p1, int p2) {
    }

    public void sendNoticeToMain(org.json.JSONObject p0) {
    }

    public int getLiveType() {
        return liveType;
    }

    public String getMode() {
        return mode;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager getHttpManager() {
        return httpManager;
    }

    public void requestRoomHistoryBinaryMessage(String p0, long p1, boolean p2, int p3) {
    }

    public String getBusinessShareParam(String p0) {
        return null;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getGetInfo() {
        return getInfo;
    }

    public String getLiveId() {
        return liveId;
    }

    public void sendMessage(org.json.JSONObject p0) {
    }

    public String getMainTeacherStr() {
        return mainTeacherStr;
    }

    public void sendNotice(String p0, org.json.JSONObject p1) {
    }

    public String getCounTeacherStr() {
        return counTeacherStr;
    }

    public void sendMessageCoun(org.json.JSONObject p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.core.AllLiveBasePagerIml getAllLiveBasePagerIml() {
        return allLiveBasePagerIml;
    }

    public void testNotice(String p0) {
    }
}
