package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * The result page of an answered paper: its result, and submitting the answers again.
 * {@link #errorBooleanLiveData} is true whenever a request of this page failed.
 */
public class LisAnswerAnsResViewModel extends LisReadBaseViewModel {

    public final MutableLiveData<AnswerResEntity> lisAnswerResPageEntityMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> subMitMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> errorBooleanLiveData = new MutableLiveData<>();

    private final Observer<Throwable> errorForwarder = new Observer<Throwable>() {
        @Override
        public void onChanged(Throwable throwable) {
            errorBooleanLiveData.setValue(throwable != null);
        }
    };

    public LisAnswerAnsResViewModel(@NonNull Application application) {
        super(application);
        errorLiveData.observeForever(errorForwarder);
    }

    /** Loads the result of the paper named by baseParams. */
    public void startReqAnswerAnsResPage1(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlAnswerResult(), baseParams.toHttpParams(), dataLoadEntity,
                AnswerResEntity.class, lisAnswerResPageEntityMutableLiveData);
    }

    /** Submits the answers in baseParams; the raw answer goes to {@link #subMitMutableLiveData}. */
    public void startReqAnswerSubmit(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlSubmit(), baseParams.toHttpParams(), dataLoadEntity,
                String.class, subMitMutableLiveData);
    }

    @Override
    protected void onCleared() {
        errorLiveData.removeObserver(errorForwarder);
        super.onCleared();
    }
}
