package com.evrirex.common.util.zip;

/**
 * Progress and result of a zip task.
 *
 * @param <P> progress type
 */
public interface ZipCallBack<P> {

    @SuppressWarnings("unchecked")
    void onProgressUpdate(P... values);

    void onDataSucess();

    void onDataFail(int errStatus, String failMsg);
}
