package com.evrirex.lib.share.listener;

/**
 * Result of a share; the argument is the share target type.
 */
public interface XesShareListener {
    void onSuccess(int type);

    void onFailed(int type);

    void onCancel(int type);
}
