/*
 * Holds one request for the improve-more page: startRequesImprMorePage posts baseParams to the
 * improve-more URL through the shared request helper, which parses the answer into
 * ImproveMoreEntity and sets improveMoreEntityMutableLiveData, or sets the inherited errorLiveData
 * on failure.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.ImproveMoreEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/** The "improve more" page: the suggestion text, its video and the suggested courses. */
public class LisReadImprMorePageViewModel extends LisReadBaseViewModel {

    public final MutableLiveData<ImproveMoreEntity> improveMoreEntityMutableLiveData = new MutableLiveData<>();

    public LisReadImprMorePageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Progress of this request goes to the inherited progressLiveData.
     */
    public void startRequesImprMorePage(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlImproveMore(), baseParams.toHttpParams(), dataLoadEntity,
                ImproveMoreEntity.class, improveMoreEntityMutableLiveData);
    }
}
