package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * A mark (标记) business: the mark button's click, the screenshot taken for the mark, and the
 * progress of the screenshot's upload (LiveMarkUploadHelper reports it).
 */
public interface ILiveMarkUpload {

    void onUploadFail(String msg);

    void onUploadProgress(int percent);

    void onUploadSuccess(String url);

    void onReceiveScreenshot(String filePath, long seiTime, long currentPosition);

    void doMarkClickEvent();
}
