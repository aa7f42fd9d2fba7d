package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

/** Result of an asynchronous parse, delivered on the main thread. */
public interface ParseCallback<T> {

    void onSuccess(int updateFlags, T entity);

    void onError(String error);
}
