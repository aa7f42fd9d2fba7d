package com.evrirex.parentsmeeting.module.browser.provider.speech;

/**
 * Speech functions offered to the page as "xesAppSpeechAssessment", and the page callbacks
 * (xesAppSpeechAssessmentJs.*) the native side calls back.
 */
public interface H5SpeechInterface {

    /** Plays a recorded answer; "xes:" prefixes a local file path. */
    void playVoice(String path);

    void pauseVoice(String voiceUrl);

    void stopVoice(String voiceUrl);

    /**
     * Starts a speech evaluation of leenText and returns the path the recording is saved to.
     *
     * @param end               1 when the evaluation ends automatically
     * @param ifEnglish         English (true) or Chinese (false) evaluation
     * @param voiceId           name of the recording file
     * @param isNotInfiniteTime 1 when the recording time is limited
     */
    String translateVoice(String leenText, int end, boolean ifEnglish, String voiceId, int isNotInfiniteTime);

    String translateVoice(String leenText, int end, boolean ifEnglish, String voiceId);

    void stopTranslateVoice();

    void reTranslateVoice();

    /** Playback started. */
    void onPlayJs();

    /** The evaluator started listening. */
    void onBeginOfSpeechJs();

    /** Evaluation result: status and the result JSON. */
    void onResultJs(int status, String curString);

    void onVolumeUpdateJs(int volume);

    /** Playback ended or stopped. */
    void onPlayStopJs();
}
