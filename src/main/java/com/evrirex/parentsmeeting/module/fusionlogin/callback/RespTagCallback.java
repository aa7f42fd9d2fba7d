/*
 * Subclasses must handle success; onError does nothing unless overridden.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.callback;

abstract public class RespTagCallback {
    public abstract void onSuccess(String tag);
    public void onError(String errorMsg) {
    }
}
