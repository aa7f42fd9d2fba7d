package com.evrirex.common.util;

/**
 * Progress of a resource load.
 */
public interface LoadCallback {

    void start();

    /**
     * @param process      fraction done, 0..1
     * @param resetProcess what is left, in percent
     */
    void progress(float process, int resetProcess);

    void success();

    void fail(int statusCode, String msg);
}
