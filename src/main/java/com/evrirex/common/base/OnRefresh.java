package com.evrirex.common.base;

import com.evrirex.common.http.HttpRequestParams;

/**
 * Asked to rebuild the public parameters of a request before it is sent (again).
 */
public interface OnRefresh {

    void onRefresh(String url, HttpRequestParams httpRequestParams);
}
