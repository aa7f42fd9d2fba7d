/*
 * Callback run when a refresh starts; it receives the layout to finish it.
 */
package com.evrirex.ui.smartrefresh.listener;

import com.evrirex.ui.smartrefresh.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
