package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * CommonCallback
 */
public interface CommonCallback<T> {

    void onError(java.lang.Throwable arg0);

    void onSuccess(T itemBean);

    void onSuccess(java.lang.String itemBean);
}
