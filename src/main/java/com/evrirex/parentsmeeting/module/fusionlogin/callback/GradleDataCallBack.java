package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * Result of a grade data request.
 *
 * @param <T> type of the grade data
 * @param <E> type of the failure value
 */
public interface GradleDataCallBack<T, E> {

    void onSuccess(T result);

    void onFailure(E msg);
}
