/*
 * Declares the callbacks a speech-gesture interaction controller offers: starting and closing
 * video, showing tips, results and gesture prompts, and reporting whether initialization
 * succeeded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

public interface BaseSpeechGestureBll {
    void startTrans(int pattern, int type);

    void closeVideo();

    void showTip(CharSequence tip, long delay);

    void registerVideo();

    void showResult(int type, int result, boolean autoClose);

    void showGesTypeTip(int type, String content);

    void onInitFail();

    void onInitSuccess();
}
