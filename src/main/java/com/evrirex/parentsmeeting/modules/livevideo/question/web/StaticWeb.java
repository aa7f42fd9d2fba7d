package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class StaticWeb {
    private String loadUrl;

    public StaticWeb(android.content.Context p0, com.tencent.smtt.sdk.WebView p1, String p2, long p3, com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware.SignalH5JSBridge p4) {
        this.loadUrl = p2;
    }

    public void transmitToCourseware(String p0) {
    }

    public void sendToCourseware(org.json.JSONObject p0, String p1, String p2) {
    }

    public void setLoadUrl(String p0) {
        this.loadUrl = p0;
    }

    public void testCourseware() {
    }

    public static void sendToCourseware(com.tencent.smtt.sdk.WebView p0, org.json.JSONObject p1, String p2, String p3) {
    }

    public void showFailView() {
    }

    public static interface OnMessage {
    }
}
