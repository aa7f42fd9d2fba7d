package com.evrirex.parentsmeeting.modules.livevideo.business;

public class LiveBaseBll {
    protected com.evrirex.lib.log.logger.Logger logger;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile mLogtf;
    protected android.content.Context mContext;
    protected com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 mLiveBll;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction liveViewAction;
    protected com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo mGetInfo;
    protected String mLiveId;
    protected android.app.Activity activity;
    protected com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug contextLiveAndBackDebug;
    protected android.view.ViewGroup mContentView;
    protected android.app.Activity mBaseActivity;
    protected android.view.View mRootView;
    protected java.util.concurrent.atomic.AtomicBoolean mIsLand;
    protected com.evrirex.common.sharedata.ShareDataManager mShareDataManager;
    private boolean inTraningMode;
    private com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction liveHttpAction;
    private com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug;
    private com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager httpManager;
    private String sourceId;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint videoLayout;
    private boolean destroyed;
    private String pluginId;

    public LiveBaseBll(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 p1) {
        this.mContext = p0;
        this.mLiveBll = p1;
        if (p0 instanceof android.app.Activity) {
            this.activity = (android.app.Activity) p0;
        }
    }

    public LiveBaseBll(android.content.Context p0, String p1, int p2) {
        this.mContext = p0;
        this.mLiveId = p1;
        if (p0 instanceof android.app.Activity) {
            this.activity = (android.app.Activity) p0;
        }
    }

    public LiveBaseBll(com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment p0, com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 p1) {
        this.mLiveBll = p1;
    }

    public LiveBaseBll(com.evrirex.parentsmeeting.modules.livevideo.core.LiveEnvironment p0, String p1, int p2) {
        this.mLiveId = p1;
    }

    public LiveBaseBll(android.content.Context p0, String p1, String p2) {
        this.mContext = p0;
        this.mLiveId = p1;
        this.sourceId = p2;
        if (p0 instanceof android.app.Activity) {
            this.activity = (android.app.Activity) p0;
        }
    }

    /** The object registered for the class in this live room (see ProxUtil). */
    public <T> T getInstance(Class<T> clazz) {
        return com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil.getProxUtil().get(mContext, clazz);
    }

    public boolean isInTraningMode() {
        return inTraningMode;
    }

    public void post(java.lang.Runnable p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction getLiveHttpAction() {
        return liveHttpAction;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction getLiveViewAction() {
        return liveViewAction;
    }

    public <T> void putInstance(Class<T> clazz, T obj) {
        com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil.getProxUtil().put(mContext, clazz, obj);
    }

    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    public void sendNoticeToMain(org.json.JSONObject p0) {
    }

    public void sendNoticeToCoun(org.json.JSONObject p0) {
    }

    public com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager getHttpManager() {
        return httpManager;
    }

    public void postDelayed(java.lang.Runnable p0, int p1) {
    }

    public void removeCallbacks(java.lang.Runnable p0) {
    }

    public boolean noticePermissionCheck(org.json.JSONObject p0) {
        return false;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void addView(android.view.View p0, android.view.ViewGroup.LayoutParams p1) {
    }

    public void onCreate(java.util.HashMap<String,Object> p0) {
    }

    public void onLiveInited(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onModeChange(String p0, String p1, boolean p2) {
    }

    public void onPlayOpenSuccess() {
    }

    public void onConfigurationChanged(android.content.res.Configuration p0) {
    }

    public void onNewH5Event(int p0, org.json.JSONObject p1) {
    }

    public void onVisitorLogin() {
    }

    public void onRefreshGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
    }

    public void setVideoLayout(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint p0) {
        this.videoLayout = p0;
    }

    public void onArtsExtLiveInited(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
    }

    public void onDestroy() {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public String postDelayed(java.lang.Runnable p0, long p1) {
        return null;
    }

    public boolean isEmpty(String p0) {
        return false;
    }

    public void initViewF(com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction p0, android.widget.RelativeLayout p1, java.util.concurrent.atomic.AtomicBoolean p2, android.widget.RelativeLayout p3) {
    }

    public void postDelayed(Object p0) {
    }

    public String initViewF(com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml p0, Object p1, java.util.concurrent.atomic.AtomicBoolean p2, Object p3) {
        return null;
    }

    public void umsAgentDebugInter(String p0, java.util.Map<String,String> p1) {
    }

    public void addView(com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel p0, android.view.View p1) {
    }

    public void umsAgentDebugSys(String p0, java.util.Map<String,String> p1) {
    }

    public void initViewF(String p0, String p1, String p2, String p3) {
    }

    public void removeView(android.view.View p0) {
    }

    public void addView(com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel p0, android.view.View p1, Object.widget.RelativeLayout.LayoutParams p2) {
    }

    public void addView(com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel p0, android.view.View p1, Object p2) {
    }

    public void setSourceId(String p0) {
        this.sourceId = p0;
    }

    public void initViewF(com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction p0, android.widget.RelativeLayout p1, String p2, String p3) {
    }

    public void setPluginId(String p0) {
        this.pluginId = p0;
    }
}
