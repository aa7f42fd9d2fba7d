/*
 * Callback that receives the HTTP status code returned for a courseware resource URL.
 */
package com.evrirex.parentsmeeting.modules.livepublic.question.web;

/**
 * 课件资源请求返回的 HTTP 状态码。
 */
public interface OnHttpCode {
    void onHttpCode(String url, int code);
}
