package com.evrirex.ui.smartrefresh.api;

import android.view.View;

/** Decides whether the content has reached the edge where refresh or load more may start. */
public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
