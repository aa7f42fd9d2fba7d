/*
 * Delayed counterparts of three LiveHttpAction posts, each taking a delay in milliseconds before
 * the request goes out.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * HTTP requests sent after a delay (milliseconds).
 */
public interface LiveHttpDelayAction {

    void sendPostDefault(String url, HttpRequestParams params, long delayTime, HttpCallBack callback);

    void sendJsonPost(String url, Object body, long delayTime, HttpCallBack callback);

    void sendJsonPostDefault(String url, HttpRequestParams params, long delayTime, HttpCallBack callback);
}
