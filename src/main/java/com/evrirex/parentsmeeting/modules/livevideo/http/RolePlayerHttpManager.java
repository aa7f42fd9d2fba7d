package com.evrirex.parentsmeeting.modules.livevideo.http;

public class RolePlayerHttpManager {

    public RolePlayerHttpManager(android.content.Context p0, com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction p1) {
    }

    public void getRTCToken(String p0, com.evrirex.base.live.framework.http.LiveHttpAction p1, int p2, int p3, String p4, int p5, String p6, com.evrirex.common.http.HttpCallBack p7) {
    }

    public void requestQuestion(String p0, com.evrirex.base.live.framework.http.LiveHttpAction p1, int p2, int p3, String p4, int p5, int p6, String p7, String p8, int p9, String p10, com.evrirex.common.http.HttpCallBack p11) {
    }

    public void requestResult(String p0, com.evrirex.base.live.framework.http.LiveHttpAction p1, int p2, int p3, long p4, int p5, int p6, int p7, String p8, String p9, int p10, int p11, String p12, String p13, java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.SpeechAnswerEntity> p14, int p15, int p16, int p17, com.evrirex.common.http.HttpCallBack p18) {
    }

    public void reportGroupInfo(String p0, com.evrirex.base.live.framework.http.LiveHttpAction p1, int p2, int p3, int p4, int p5, String p6, String p7, com.evrirex.common.http.HttpCallBack p8) {
    }
}
