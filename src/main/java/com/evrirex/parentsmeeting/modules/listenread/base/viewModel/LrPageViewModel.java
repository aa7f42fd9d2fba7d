package com.evrirex.parentsmeeting.modules.listenread.base.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrLoadDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrIUIChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

/**
 * View model of a listening-and-reading page: owns the data model and the page-state events.
 */
public abstract class LrPageViewModel<DM extends LrLoadDataModel> extends AndroidViewModel {

    protected final Application application;
    protected DM mDataModel;
    protected LrIUIChangeLiveData mUiChangeLiveData;

    public LrPageViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        mUiChangeLiveData = createUiChangeLiveData();
        mDataModel = createDataModel();
    }

    /** The page-state events of this page. */
    public abstract LrIUIChangeLiveData createUiChangeLiveData();

    /** The data model; by default a plain {@link LrLoadDataModel}. */
    @SuppressWarnings("unchecked")
    protected DM createDataModel() {
        return (DM) new LrLoadDataModel(application);
    }

    public LrIUIChangeLiveData getUiChangeLiveData() {
        return mUiChangeLiveData;
    }

    public void vmucShowLoading(int curSubject, int curEdition) {
        mUiChangeLiveData.getShowLoadingEvent().setValue(true);
    }

    public void vmucShowError(LrPageError pageError) {
        mUiChangeLiveData.getShowErrorEvent().setValue(pageError);
    }

    public void vmucShowEmpty() {
        mUiChangeLiveData.getShowEmptyEvent().call();
    }

    public void vmucShowContent() {
        mUiChangeLiveData.getShowContentEvent().call();
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
