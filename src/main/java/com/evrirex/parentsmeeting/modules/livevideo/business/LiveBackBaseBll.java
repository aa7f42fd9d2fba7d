package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveBackBaseBll {
    public String mContext;
    public String mRootViewBottom;
    public String mVideoEntity;
    public com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo liveGetInfo;
    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll liveBackBll;
    public String logger;
    public String contextLiveAndBackDebug;
    public String activity;
    public String mHandler;
    public String mShareDataManager;
    public String mRootView;
    public String mIsLand;
    private boolean halfBody;
    private boolean vertical;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction liveViewAction;
    private boolean tripleGroup;
    private int pluginId;
    private String liveHttpAction;
    private String sourceId;
    private String courseHttpManager;
    private String pluginIdValue;
    private String videoLayoutF;

    public LiveBackBaseBll(android.app.Activity p0, com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll p1) {
    }

    public boolean isHalfBody() {
        return halfBody;
    }

    public boolean isVertical() {
        return vertical;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    public boolean isTripleGroup() {
        return tripleGroup;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom getInstance(Class<com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom> p0) {
        return null;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager getmHttpManager() {
        return null;
    }

    public void onConfigurationChanged(android.content.res.Configuration p0) {
    }

    public int getPluginId() {
        return pluginId;
    }

    public String getLiveHttpAction() {
        return liveHttpAction;
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void addView(android.view.View p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public void putInstance(Class<com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction> p0, com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll p1) {
    }

    public String getCourseHttpManager() {
        return courseHttpManager;
    }

    public void initViewF(com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction p0, android.widget.RelativeLayout p1, android.widget.RelativeLayout p2, String p3) {
    }

    public void setPluginId(String p0) {
        this.pluginIdValue = p0;
    }

    public void setSourceId(String p0) {
        this.sourceId = p0;
    }

    public void setVideoLayoutF(String p0) {
        this.videoLayoutF = p0;
    }

    public void removeView(android.view.View p0) {
    }

    public void addView(String p0, android.view.View p1, Object p2) {
    }
}
