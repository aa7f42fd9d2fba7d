package com.evrirex.parentsmeeting.modules.livevideo.question.web;

/** Told the HTTP status of a courseware file that the cache fetched itself. */
public interface OnHttpCode {
    void onHttpCode(String url, int code);
}
