package com.evrirex.common.listeners;

/**
 * Callback that receives one result of type T.
 */
public interface OnResultListener<T> {
    /**
     * 请求结果监听
     * @param result 返回数据
     */
    void onResult(T result);
}
