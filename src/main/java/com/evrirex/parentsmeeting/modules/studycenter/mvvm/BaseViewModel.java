package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.are.ContextManager;

/**
 * View model of a {@link BaseVMActivity}: sends the request for the parameter P and posts the
 * parsed answer D, or the error text.
 */
public abstract class BaseViewModel<P, D> extends ViewModel {

    private final MutableLiveData<D> mData = new MutableLiveData<>();
    private final MutableLiveData<String> mErrorStatus = new MutableLiveData<>();
    private BaseHttpBusiness mHttp;

    public MutableLiveData<D> getData() {
        return mData;
    }

    public MutableLiveData<String> getErrorStatus() {
        return mErrorStatus;
    }

    /** Asks for the data of the parameter. */
    @SuppressWarnings("unchecked")
    public void requestBaseData(P param) {
        if (mHttp == null) {
            mHttp = new BaseHttpBusiness(ContextManager.getApplication());
        }
        Class<D> dataClass = VMHttpCallback.getSuperClassTypeParameter(getClass(), 1);
        mHttp.sendPost(getUrl(), buildParams(param), new VMHttpCallback<>(dataClass, mData, mErrorStatus));
    }

    /** The endpoint. */
    protected abstract String getUrl();

    /** The request body for the parameter. */
    protected abstract HttpRequestParams buildParams(P param);
}
