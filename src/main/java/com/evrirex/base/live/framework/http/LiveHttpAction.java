/*
 * Declares the six POST variants a plugin can send, all reporting through an HttpCallBack:
 * form-style and JSON posts built from HttpRequestParams, a JSON post of a plain body object, and
 * two auto-retry JSON posts.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;

/**
 * HTTP requests offered to plugins.
 */
public interface LiveHttpAction {

    void sendPostDefault(String url, HttpRequestParams params, HttpCallBack callback);

    void sendJsonPostDefault(String url, HttpRequestParams params, HttpCallBack callback);

    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, HttpCallBack callback);

    /**
     * Same request as the three-argument overload, with the retry behaviour given by
     * retryerParams.
     */
    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, RetryerParams retryerParams, HttpCallBack callback);

    void sendJsonPost(String url, Object body, HttpCallBack callBack);

    void sendPost(String url, HttpRequestParams params, HttpCallBack callback);
}
