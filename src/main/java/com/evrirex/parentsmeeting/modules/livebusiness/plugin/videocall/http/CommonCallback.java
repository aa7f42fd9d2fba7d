package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * The answer of a video-call request: its result, or the failure.
 */
public interface CommonCallback<T> {

    void onError(Throwable throwable);

    void onSuccess(T result);
}
