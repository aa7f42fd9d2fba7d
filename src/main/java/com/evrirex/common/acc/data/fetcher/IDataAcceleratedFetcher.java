package com.evrirex.common.acc.data.fetcher;

/**
 * Starts the early (accelerated) fetch described by a {@link FetcherMetadata}.
 */
public interface IDataAcceleratedFetcher {

    void fetcher(FetcherMetadata fetcherMetadata);
}
