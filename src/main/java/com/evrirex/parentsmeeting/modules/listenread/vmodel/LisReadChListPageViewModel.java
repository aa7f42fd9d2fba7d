package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * The paper list: its pages, unlocking a paper and whether a paper can be answered again.
 */
public class LisReadChListPageViewModel extends LisReadBaseViewModel {

    public final MutableLiveData<LisReadListPageEntity> listenChoosePageEntityMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<LisReadItemPageEntity> listenChooseItemLockMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<LisAnswerPageEntity> lisChoResPageAnswerAgainEntityMutableLiveData = new MutableLiveData<>();

    public LisReadChListPageViewModel(@NonNull Application application) {
        super(application);
    }

    /** Loads the page of papers named by baseParams. */
    public void startRequestChooseListPage(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlPaperList(), baseParams.toHttpParams(), dataLoadEntity,
                LisReadListPageEntity.class, listenChoosePageEntityMutableLiveData);
    }

    /** Unlocks the paper named by baseParams. */
    public void startRequestLockInfo(BaseParams baseParams) {
        request(ListenReadConfig.urlUnlockPaper(), baseParams.toHttpParams(), null,
                LisReadItemPageEntity.class, listenChooseItemLockMutableLiveData);
    }

    /** Asks whether the paper named by baseParams can be answered again. */
    public void startReqLisChooAnsPages(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        request(ListenReadConfig.urlAnswerState(), baseParams.toHttpParams(), dataLoadEntity,
                LisAnswerPageEntity.class, lisChoResPageAnswerAgainEntityMutableLiveData);
    }
}
