package com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData;

import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

/**
 * The page-state events a view model sends to its screen: loading, error, empty, content.
 */
public interface LrIUIChangeLiveData {
    SingleLiveEvent<Boolean> getShowLoadingEvent();

    SingleLiveEvent<LrPageError> getShowErrorEvent();

    SingleLiveEvent<Void> getShowEmptyEvent();

    SingleLiveEvent<Void> getShowContentEvent();
}
