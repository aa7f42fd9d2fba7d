package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

/** Told the HTTP status of a courseware file that the cache loaded. */
public interface OnHttpCode {
    void onHttpCode(String url, int code);
}
