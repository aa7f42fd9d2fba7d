package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveBackBaseBll {
    protected android.content.Context mContext;
    protected android.view.ViewGroup mRootViewBottom;
    protected com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity mVideoEntity;
    protected com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo liveGetInfo;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll liveBackBll;
    protected com.evrirex.lib.log.logger.Logger logger;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug contextLiveAndBackDebug;
    protected android.app.Activity activity;
    protected android.os.Handler mHandler;
    protected com.evrirex.common.sharedata.ShareDataManager mShareDataManager;
    protected android.view.View mRootView;
    protected java.util.concurrent.atomic.AtomicBoolean mIsLand;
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

    public LiveBackBaseBll(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll p1) {
        this.mContext = p0;
        this.liveBackBll = p1;
        if (p0 instanceof android.app.Activity) {
            this.activity = (android.app.Activity) p0;
        }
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

    /** The object registered for the class in this live room (see ProxUtil). */
    public <T> T getInstance(Class<T> clazz) {
        return com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil.getProxUtil().get(mContext, clazz);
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

    public <T> void putInstance(Class<T> clazz, T obj) {
        com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil.getProxUtil().put(mContext, clazz, obj);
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
