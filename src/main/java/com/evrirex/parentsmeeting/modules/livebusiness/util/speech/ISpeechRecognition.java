/*
 * Declares the control surface of a speech recognizer: start and stop tagged by caller, pause and
 * resume, a result listener, and a loaded flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util.speech;

public interface ISpeechRecognition {

    void start(SpeechRecognitionFrom from, boolean isEnglish);

    void stop(SpeechRecognitionFrom from);

    void onPause();

    void onResume();

    /**
     * 监听
     *
     * @param listener
     */
    void setEvaluatorOnlineListener(SpeechRecognitionUtil.TalEvaluatorOnlineListener listener);


    /**
     * 是否打开成功
     */
    boolean isLoadSuccess();
}
