package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.listener;

/**
 * ILiveMarkUpload
 */
public interface ILiveMarkUpload {

    void onUploadFail(java.lang.String arg0);

    void onUploadProgress(int arg0);

    void onUploadSuccess(java.lang.String arg0);

    void onPositionChanged(long offset);

    void onMarkListClick();

    default void onMarkNextClick() {
        
    }

    default void onMarkForwardClick() {
        
    }

    void onModeChange(java.lang.String style);

    void onReceiveScreenshot(java.lang.String filePath, long seiTime, long currentPosition);

    void doMarkClickEvent();
}
