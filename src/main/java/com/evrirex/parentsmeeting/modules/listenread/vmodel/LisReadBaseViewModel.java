package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * Shared part of the listening-and-reading view models: sends a POST, parses the answer's data
 * into the wanted class and posts it, a failure or the progress state to live data.
 */
abstract class LisReadBaseViewModel extends AndroidViewModel {

    /** True while a request runs. */
    public final MutableLiveData<Boolean> progressLiveData = new MutableLiveData<>();
    /** The failure of the last request. */
    public final MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();

    protected final BaseHttpBusiness mHttpBusiness;

    LisReadBaseViewModel(@NonNull Application application) {
        super(application);
        mHttpBusiness = new BaseHttpBusiness(application);
    }

    /**
     * Posts params to url; the answer's data parsed as clazz goes to target (String.class gives
     * the raw JSON text).
     */
    protected <T> void request(String url, HttpRequestParams params, DataLoadEntity dataLoadEntity,
                               final Class<T> clazz, final MutableLiveData<T> target) {
        progressLiveData.setValue(true);
        HttpCallBack callBack = new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                progressLiveData.setValue(false);
                Object json = responseEntity.getJsonObject();
                String text = json == null ? null : json.toString();
                if (clazz == String.class) {
                    target.setValue(clazz.cast(text == null ? "" : text));
                    return;
                }
                try {
                    target.setValue(text == null ? null : JSON.parseObject(text, clazz));
                } catch (RuntimeException e) {
                    ListenReadConfig.logger.e("parse " + clazz.getSimpleName(), e);
                    errorLiveData.setValue(e);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                progressLiveData.setValue(false);
                errorLiveData.setValue(error != null ? error : new Exception(msg));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                progressLiveData.setValue(false);
                errorLiveData.setValue(new Exception(responseEntity == null ? "" : responseEntity.getErrorMsg()));
            }
        };
        mHttpBusiness.sendPost(url, params, callBack);
    }
}
