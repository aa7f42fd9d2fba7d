package com.evrirex.ui.smartrefresh.listener;

/** Both refresh and load-more callbacks in one listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
