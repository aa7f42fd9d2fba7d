package com.evrirex.parentsmeeting.modules.livevideo.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;

/**
 * The live room's HTTP requests, offered to the businesses. Each "Default" send adds the room's
 * shared body and header parameters before the request goes out.
 */
public interface LiveHttpAction {

    /** The room's old-style interface addresses (per subject host). */
    LiveVideoSAConfig.Inner getLiveVideoSAConfigInner();

    void sendPostDefault(String url, HttpRequestParams params, HttpCallBack callBack);

    void sendPostDefault(String url, HttpRequestParams params, long delayTime, HttpCallBack callBack);

    void sendJsonPostDefault(String url, HttpRequestParams params, HttpCallBack callBack);

    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, HttpCallBack callBack);

    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, RetryerParams retryerParams, HttpCallBack callBack);

    /** Serializes the object (an entity, a map or ready HttpRequestParams) into the JSON body. */
    void sendJsonPost(String url, Object body, HttpCallBack callBack);

    void sendPost(String url, HttpRequestParams params, HttpCallBack callBack);
}
