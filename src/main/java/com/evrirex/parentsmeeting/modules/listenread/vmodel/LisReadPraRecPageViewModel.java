/*
 * Loads the paper detail for the read-aloud page: startRequesPraRecPage posts baseParams to the
 * paper-detail URL through the shared request helper, whose parsed LisChoAnsPagesEntity lands in
 * praRecPageEntityMutableLiveData, while progress and failures go to the inherited live data.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/** The read-aloud paper: its rule, questions and audio. */
public class LisReadPraRecPageViewModel extends LisReadBaseViewModel {

    public final MutableLiveData<LisChoAnsPagesEntity> praRecPageEntityMutableLiveData = new MutableLiveData<>();

    public LisReadPraRecPageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * A parse failure leaves the live data unchanged and sets errorLiveData instead.
     */
    public void startRequesPraRecPage(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlPaperDetail(), baseParams.toHttpParams(), dataLoadEntity,
                LisChoAnsPagesEntity.class, praRecPageEntityMutableLiveData);
    }
}
