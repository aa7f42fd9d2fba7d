/*
 * Full urls of older live interfaces, each one the live host followed by a fixed path, added to
 * the members inherited from the base class.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.common.config.AppConfig;

/** The older live rooms' request addresses; the kinds of failed requests are the live business ones. */
public class LiveHttpConfig extends com.evrirex.parentsmeeting.modules.livebusiness.configs.LiveHttpConfig {
    /**
     * Read once when the class is initialised. Every url below is built from this value at that
     * time, so a later host change does not reach them.
     */
    public static final String LIVE_HOST = AppConfig.HOST_LIVE;
    public static final String URL_STUDY_GET_RED_PACKET = LIVE_HOST + "/LiveCourse/getStudyRedPacket";
    public static final String SUPER_SPEAKER_SUBMIT_SPEECH_SHOW = LIVE_HOST + "/SuperSpeaker/submitSpeechShow";
    public static final String URL_LIVE_SUBMIT_NEWARTSH5_ANSWER = LIVE_HOST + "/ArtsAnswer/submitNewArtsH5Answer";
    public static final String URL_LIVE_SUBMIT_NEWARTS_ANSWER = LIVE_HOST + "/ArtsAnswer/submitNewArtsAnswer";
    public static final String URL_ARTS_COURSE_H5_URL = LIVE_HOST + "/ArtsCourse/courseH5";
    public static final String URL_ARTS_H5_URL = LIVE_HOST + "/ArtsCourse/h5";
    public static final String URL_ENGLISH_GET_VOICE_BARRAGE_MSG = LIVE_HOST + "/English/getVoiceBarrageMsg";
    public static final String URL_LIVE_COURSE_GETEVALUATE = LIVE_HOST + "/LiveCourse/getEvaluate";
}
