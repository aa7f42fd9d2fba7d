package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

/**
 * Page-state events plus those of a pull-to-refresh list: refresh finished, load-more finished
 * (with or without more pages, successful or not) and no more data.
 */
public class LrLoadUiChangeLiveData implements LrIUIChangeLiveData {

    private final SingleLiveEvent<Boolean> mShowLoadingEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<LrPageError> mShowErrorEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> mShowEmptyEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> mShowContentEvent = new SingleLiveEvent<>();

    public SingleLiveEvent<Void> mAutoRefreshLiveEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> mFinishRefreshLiveEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndSuccessLiveEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> mFinishLoadMoreWithHasMoreAndFailLiveEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Void> mFinishLoadMoreWithNoMoreAndSuccessLiveEvent = new SingleLiveEvent<>();
    public SingleLiveEvent<Boolean> mNoMoreDataLiveEvent = new SingleLiveEvent<>();

    @Override
    public SingleLiveEvent<Boolean> getShowLoadingEvent() {
        return mShowLoadingEvent;
    }

    @Override
    public SingleLiveEvent<LrPageError> getShowErrorEvent() {
        return mShowErrorEvent;
    }

    @Override
    public SingleLiveEvent<Void> getShowEmptyEvent() {
        return mShowEmptyEvent;
    }

    @Override
    public SingleLiveEvent<Void> getShowContentEvent() {
        return mShowContentEvent;
    }
}
