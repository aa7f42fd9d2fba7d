/*
 * Callback with a required success hook and a failure hook that does nothing unless overridden.
 */
package com.evrirex.lib.share.listener;

public abstract class XesResultListener {
    /***
     * 成功
     */
    public abstract void onSuccess();

    /***
     * 失败
     */
    public void onFailure() {

    }
}
