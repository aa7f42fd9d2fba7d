package com.evrirex.common.network.download;

/**
 * Progress and outcome of a {@link DownLoader}; called on the main thread.
 */
public interface DownloadListener {
    /** The download started; the argument is the url. */
    void onStart(String url);

    /** @param current bytes written so far @param total total bytes, or -1 when unknown */
    void onProgressChange(long current, long total);

    /** The file is complete (and its MD5 matches when one was given). */
    void onSuccess(String folderPath, String fileName);

    /** The download failed; see the FAIL_* codes of {@link DownLoader}. */
    void onFail(int errorCode);

    /** Called last, after onSuccess or onFail. */
    void onFinish();
}
