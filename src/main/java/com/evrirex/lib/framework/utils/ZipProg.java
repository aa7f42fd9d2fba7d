package com.evrirex.lib.framework.utils;

/**
 * Progress of a {@link ZipExtractorTask}, reported on the main thread.
 */
public interface ZipProg {
    /** Total number of bytes to extract. */
    void setMax(int max);

    /** Bytes extracted so far (first value). */
    void onProgressUpdate(Integer... values);

    /** Done; e is null on success. */
    void onPostExecute(Exception e);
}
