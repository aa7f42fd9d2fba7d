package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http;

/** Progress of downloading the preview's resource package. */
public interface ChipvDownloadListener {
    void onStart(String url);

    void onProgressChange(long current, long length);

    void onSuccess(String folderPath, String fileName);

    void onFail(int failCode, String message);

    void onFinish();
}
