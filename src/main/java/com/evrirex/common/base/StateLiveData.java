package com.evrirex.common.base;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.entity.StateData;

/**
 * Live data carrying a result together with its state (success, error, failure).
 */
public class StateLiveData<T> extends MutableLiveData<StateData<T>> {

    /**
     * Posts a successful result.
     */
    public void postSuccess(T data) {
        StateData<T> stateData = new StateData<>();
        stateData.setStatus(StateData.DataStatus.SUCCESS);
        stateData.setData(data);
        postValue(stateData);
    }

    /**
     * Posts a business error (the server answered with an error status).
     */
    public void postError(int code, String msg) {
        StateData<T> stateData = new StateData<>();
        stateData.setStatus(StateData.DataStatus.ERROR);
        stateData.setCode(code);
        stateData.setMsg(msg);
        postValue(stateData);
    }

    /**
     * Posts a request failure (network or parsing).
     */
    public void postFailure(int code, String msg) {
        StateData<T> stateData = new StateData<>();
        stateData.setStatus(StateData.DataStatus.FAILURE);
        stateData.setCode(code);
        stateData.setMsg(msg);
        postValue(stateData);
    }
}
