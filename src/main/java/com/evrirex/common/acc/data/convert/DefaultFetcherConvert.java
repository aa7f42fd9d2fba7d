/*
 * Turns fetcher metadata into HTTP request parameters. Each entry of the metadata's parameter map
 * becomes a body parameter whose value is the entry's String.valueOf text. The static helper
 * routes through one shared instance.
 */
package com.evrirex.common.acc.data.convert;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.http.HttpRequestParams;

import java.util.Map;

public class DefaultFetcherConvert implements FetcherConvert {
    private static DefaultFetcherConvert defaultFetcherConvert = new DefaultFetcherConvert();

    public static HttpRequestParams defaultConvert(FetcherMetadata metadata) {
        if (defaultFetcherConvert == null) {
            defaultFetcherConvert = new DefaultFetcherConvert();
        }

        return defaultFetcherConvert.convert(metadata);
    }

    @Override
    public HttpRequestParams convert(FetcherMetadata fetcherMetadata) {
        HttpRequestParams params = new HttpRequestParams();
        // A null parameter map gives empty params. A null map value becomes the text "null"
        // through String.valueOf.
        if (fetcherMetadata.getParams() != null) {
            for (Map.Entry<String, Object> entry : fetcherMetadata.getParams().entrySet())
                params.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }
}
