package com.evrirex.common.http;

/**
 * Upload progress of a multipart request.
 */
public interface ProgressCallBack {
    /**
     * @param bytesWritten bytes sent so far
     * @param contentLength total bytes, or -1 when unknown
     * @param done true once the whole body has been written
     */
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
