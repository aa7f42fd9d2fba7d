package com.evrirex.common.acc.data.convert;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.http.HttpRequestParams;

/**
 * Turns preload metadata into the request params to send.
 */
public interface FetcherConvert {

    HttpRequestParams convert(FetcherMetadata fetcherMetadata);
}
