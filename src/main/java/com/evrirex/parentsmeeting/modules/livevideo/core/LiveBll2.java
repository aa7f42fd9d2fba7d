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
    private com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo liveModuleConfigInfo;
    private boolean present;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction liveEnterAction;
    private long sysTimeOffset;
    private boolean recordedLive;
    private boolean groupClass;
    private com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor getInfoSuccessInterceptor;

    public LiveBll2(String p0, String p1, int p2, String p3, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p4) {
        this.courseId = p0;
        this.mode = p1;
        this.liveType = p2;
        this.liveId = p3;
        this.getInfo = p4;
    }

    public LiveBll2(String p0, String p1, String p2, String p3, String p4, com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p5) {
        this.courseId = p0;
        this.mode = p1;
        this.liveId = p2;
        this.mainTeacherStr = p3;
        this.counTeacherStr = p4;
        this.getInfo = p5;
    }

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

    public void setLiveModuleConfigInfo(com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo p0) {
        this.liveModuleConfigInfo = p0;
    }

    public void onModeChange(String p0, String p1) {
    }

    public void onGetInfoSuccess(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
    }

    public void initVideoBll(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
    }

    public void getBigLiveInfo(Object p0) {
    }

    public void addBusinessBllCreate(com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll p0) {
    }

    public void backupTopic() {
    }

    public void onPlayOpenSuccess() {
    }

    public boolean isPresent() {
        return present;
    }

    public void setLiveEnterAction(com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction p0) {
        this.liveEnterAction = p0;
    }

    public long getSysTimeOffset() {
        return sysTimeOffset;
    }

    public void onConfigurationChanged(android.content.res.Configuration p0) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void addBusinessShareParam(String p0, com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop p1) {
    }

    public void addBusinessShareParam(String p0, com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom p1) {
    }

    public void addBusinessShareParam(String p0, String p1) {
    }

    public void addBusinessShareParam(String p0, com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight p1) {
    }

    public boolean isRecordedLive() {
        return recordedLive;
    }

    public boolean isGroupClass() {
        return groupClass;
    }

    public void addBusinessShareParam(String p0, com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimplePlayController p1) {
    }

    public void startGroupClassTimer() {
    }

    public void addBusinessBll(com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll p0) {
    }

    public void get1V2VirtualStuData(boolean p0) {
    }

    public void setGetInfoSuccessInterceptor(com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor p0) {
        this.getInfoSuccessInterceptor = p0;
    }

    public void addBusinessShareParam(String p0, com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView p1) {
    }

    public void addBusinessShareParam(String p0, Object p1) {
    }
}
