package com.evrirex.common.util;

/**
 * Progress of a file download.
 */
public interface LoadFileCallBack {

    void start();

    /**
     * @param progressRate fraction done, 0..1
     * @param sizeKb       downloaded size in KB
     */
    void progress(float progressRate, int sizeKb);

    void success();

    void fail(int statusCode, String msg);
}
