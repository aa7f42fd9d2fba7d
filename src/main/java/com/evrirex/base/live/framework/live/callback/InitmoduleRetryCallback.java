package com.evrirex.base.live.framework.live.callback;

/**
 * Retries the init-module request.
 */
public interface InitmoduleRetryCallback {

    void onRetry();
}
