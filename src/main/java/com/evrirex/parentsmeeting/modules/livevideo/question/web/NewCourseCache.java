package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class NewCourseCache {
    private com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseWarePager.CourseWebViewClient onHttpCode;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareNativePager.CourseWebViewClient onHttpCodeValue;
    private com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.H5CourseLoadPageView.CourseWebViewClient onHttpCodeValue2;

    public NewCourseCache(String p0, String p1, String p2, long p3) {
    }

    public void onProgressChanged(int p0) {
    }

    public void setOnHttpCode(com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseWarePager.CourseWebViewClient p0) {
        this.onHttpCode = p0;
    }

    public int loadCourseWareUrl(String p0) {
        return 0;
    }

    public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView p0, String p1) {
        return null;
    }

    public void setOnHttpCode(com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.AiCourseWareNativePager.CourseWebViewClient p0) {
        this.onHttpCodeValue = p0;
    }

    public com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptIndexRequest(com.tencent.smtt.sdk.WebView p0, String p1) {
        return null;
    }

    public com.tencent.smtt.export.external.interfaces.WebResourceResponse interceptJsRequest(com.tencent.smtt.sdk.WebView p0, String p1) {
        return null;
    }

    public void setOnHttpCode(com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.H5CourseLoadPageView.CourseWebViewClient p0) {
        this.onHttpCodeValue2 = p0;
    }

    public void setOnHttpCode(com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareNativePager.CourseWebViewClient p0) {
        this.onHttpCodeValue2 = p0;
    }

    public void setOnHttpCode(com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.pager.Group3V3GamePager.CourseWebViewClient p0) {
        this.onHttpCodeValue2 = p0;
    }

    public java.io.File onConsoleMessage(String p0, com.tencent.smtt.export.external.interfaces.ConsoleMessage p1) {
        return null;
    }
}
