package com.evrirex.parentsmeeting.modules.livevideo.question.page;

public class BaseCoursewareNativePager {
    public com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile mLogtf;
    public String mContext;
    public String wvSubjectWeb;
    public String mView;
    public String creattime;
    public String logger;
    public String mainHandler;
    public String mShareDataManager;
    public String onPagerClose;
    private android.view.View rootView;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll livePagerBack;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll livePagerBackValue;
    private com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll livePagerBackValue2;
    private boolean attach;
    private com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose onPagerCloseValue;
    private String liveAndBackDebug;

    public BaseCoursewareNativePager(android.content.Context p0) {
    }

    public BaseCoursewareNativePager(android.content.Context p0, boolean p1) {
        this.attach = p1;
    }

    public android.view.View getRootView() {
        return rootView;
    }

    public void addJavascriptInterface() {
    }

    public String post(java.lang.Runnable p0) {
        return null;
    }

    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareBll p0) {
        this.livePagerBack = p0;
    }

    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareBll p0) {
        this.livePagerBackValue = p0;
    }

    public void onDestroy() {
    }

    public String postDelayed(java.lang.Runnable p0, int p1) {
        return null;
    }

    public void setLivePagerBack(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll p0) {
        this.livePagerBackValue2 = p0;
    }

    public void getProgressActive(Boolean p0) {
    }

    public boolean isAttach() {
        return attach;
    }

    public String postDelayed(java.lang.Runnable p0, long p1) {
        return null;
    }

    public void setOnPagerClose(com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager.OnPagerClose p0) {
        this.onPagerCloseValue = p0;
    }

    public String getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public static class MyWebViewClient {
        public String logger;
        public String wvSubjectWeb;
        public String mLogtf;
        public String mainHandler;
        public String mContext;
        public android.widget.RelativeLayout super;

        public void hideLoadingView() {
        }

        public void onReceivedHttpError(String p0, String p1, int p2, String p3) {
        }
    }
}
