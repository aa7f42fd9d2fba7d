package com.evrirex.common.acc.data.fetcher;

import java.util.Map;

/**
 * What a data preload needs: the request host and method, its cleaned parameters, the cache
 * strategy and tag, and the class that converts it into request params.
 */
public class FetcherMetadata {

    private String host;
    private String method;
    private Map<String, Object> params;
    private int strategy;
    private String cacheTag;
    private Class<?> convertClass;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /** The full request URL: host followed by method (either may be empty). */
    public String getUrl() {
        return (host == null ? "" : host) + (method == null ? "" : method);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    public void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    public Class<?> getConvertClass() {
        return convertClass;
    }

    public void setConvertClass(Class<?> convertClass) {
        this.convertClass = convertClass;
    }

    @Override
    public String toString() {
        return "FetcherMetadata{host='" + host + "', method='" + method + "', params=" + params
                + ", strategy=" + strategy + ", cacheTag='" + cacheTag + "', convertClass="
                + (convertClass == null ? null : convertClass.getName()) + '}';
    }
}
