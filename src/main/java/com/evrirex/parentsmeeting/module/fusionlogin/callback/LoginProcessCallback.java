package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * Result of one step of the login process: a value on success, an error (usually a message) on
 * failure.
 *
 * @param <T> type of the success value
 * @param <E> type of the failure value
 */
public interface LoginProcessCallback<T, E> {

    void onSuccess(T result);

    void onFailure(E error);
}
