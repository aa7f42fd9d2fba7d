package com.evrirex.parentsmeeting.modules.livevideo.http;

public interface LiveHttpAction {

    String getLiveVideoSAConfigInner();

    void sendPostDefault(String p0, com.evrirex.common.http.HttpRequestParams p1, com.evrirex.common.http.HttpCallBack p2);

    void sendPostDefault(String p0, com.evrirex.common.http.HttpRequestParams p1, long p2, com.evrirex.common.http.HttpCallBack p3);
}
