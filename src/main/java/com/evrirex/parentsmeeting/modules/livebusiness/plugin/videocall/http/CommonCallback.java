package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * CommonCallback
 */
public interface CommonCallback<T> {

    void onSuccess(java.lang.String arg0);

    void onError(java.lang.Throwable arg0);

    void onSuccess(org.json.JSONObject arg0);

    void onSuccess(com.evrirex.common.http.ResponseEntity arg0);

    void onSuccess(T itemBean);
}
