/*
 * Reports how an AAC file playback ended, either by path or by status and message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

public interface PlayAACFileCallBack {
    void onFailure(int status, String msg);

    void onNetFail();

    void onSuccess(String filePath);
}
