package com.evrirex.common.http;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one HTTP request: form body fields, headers, an optional JSON body, files for a
 * multipart upload and a per-request read/write timeout.
 * <p>
 * {@link #createReadOnlyHttpRequestParams()} takes a snapshot whose maps can no longer be
 * changed; {@link #createPrivateHttpRequestParams()} copies it back into a writable object (used
 * for each retry so that the snapshot stays as first sent).
 */
public class HttpRequestParams {
    private Map<String, String> bodyParams = new LinkedHashMap<>();
    private Map<String, String> headerParams = new LinkedHashMap<>();
    private Map<String, File> fileParams = new LinkedHashMap<>();
    private String json;
    /** When true, BaseHttpBusiness adds no public parameters and sends the request as given. */
    private boolean closeDefaultParams;
    /** Read and write timeout in seconds; 0 keeps the client default. */
    private int writeAndReadTimeOut;
    private boolean readOnly;

    public HttpRequestParams() {
    }

    public void addBodyParam(String key, String value) {
        if (key == null) {
            return;
        }
        bodyParams.put(key, value == null ? "" : value);
    }

    public void addHeaderParam(String key, String value) {
        if (key == null) {
            return;
        }
        headerParams.put(key, value == null ? "" : value);
    }

    /** Adds a file part for {@link BaseHttp} uploads. */
    public void addFileParam(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public boolean isCloseDefaultParams() {
        return closeDefaultParams;
    }

    public void setCloseDefaultParams(boolean closeDefaultParams) {
        this.closeDefaultParams = closeDefaultParams;
    }

    public int getWriteAndreadTimeOut() {
        return writeAndReadTimeOut;
    }

    /** @param seconds read and write timeout in seconds for this request */
    public void setWriteAndreadTimeOut(int seconds) {
        this.writeAndReadTimeOut = seconds;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * A snapshot of these parameters whose maps cannot be changed any more.
     */
    public HttpRequestParams createReadOnlyHttpRequestParams() {
        HttpRequestParams copy = copy();
        copy.bodyParams = Collections.unmodifiableMap(copy.bodyParams);
        copy.headerParams = Collections.unmodifiableMap(copy.headerParams);
        copy.fileParams = Collections.unmodifiableMap(copy.fileParams);
        copy.readOnly = true;
        return copy;
    }

    /**
     * A writable copy of these parameters.
     */
    public HttpRequestParams createPrivateHttpRequestParams() {
        return copy();
    }

    private HttpRequestParams copy() {
        HttpRequestParams copy = new HttpRequestParams();
        copy.bodyParams = new LinkedHashMap<>(bodyParams);
        copy.headerParams = new LinkedHashMap<>(headerParams);
        copy.fileParams = new LinkedHashMap<>(fileParams);
        copy.json = json;
        copy.closeDefaultParams = closeDefaultParams;
        copy.writeAndReadTimeOut = writeAndReadTimeOut;
        return copy;
    }

    /** The body fields as a plain map copy. */
    public Map<String, String> toMap() {
        return new HashMap<>(bodyParams);
    }

    @Override
    public String toString() {
        return "HttpRequestParams{body=" + bodyParams + ", header=" + headerParams
                + (json != null ? ", json=" + json : "") + "}";
    }
}
