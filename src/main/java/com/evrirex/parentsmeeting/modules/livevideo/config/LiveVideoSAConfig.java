/*
 * Builds a fixed set of older LiveCourse interface urls for one host. The outer object picks the
 * host, by default the app's student live host as read when the object is made. Its Inner holds
 * the urls as final strings, joined once in its constructor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * The addresses of the older live interfaces. The host is read from the app's host settings;
 * {@link Inner} joins it with the paths.
 */
public class LiveVideoSAConfig {

    public final Inner inner;

    public LiveVideoSAConfig() {
        // The host is read for each new instance, so an object made after a host change gets the
        // new host.
        this(AppHostInfo.getHostStudentLive());
    }

    public LiveVideoSAConfig(String host) {
        inner = new Inner(host);
    }

    public Inner getInner() {
        return inner;
    }

    /** Full urls of the interfaces on one host. */
    public static class Inner {
        public final String host;
        /** 提交语音答题 */
        public final String URL_LIVE_SUBMIT_TEST_ANSWER_VOICE;
        /** 回放保存答案 */
        public final String URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK;
        /** 提交大题 */
        public final String URL_LIVE_SUBMIT_BIG_TEST;
        /** 大题结果 */
        public final String URL_LIVE_GET_BIG_TEST_RESULT;
        /** 语音弹幕消息 */
        public final String URL_GET_VOICE_BARRAGE_MSG;
        /** 提交H5课件答案 */
        public final String URL_LIVE_SUBMIT_TEST_H5_ANSWER;
        /** 回放领取红包金币 */
        public final String URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
        /** 直播B领取金币 */
        public final String URL_LIVE_RECEIVE_GOLD;

        public Inner(String host) {
            // A null host becomes empty, so the urls are bare paths such as
            // /LiveCourse/receiveGold instead of starting with "null".
            this.host = host == null ? "" : host;
            // Every url is the host plus a /LiveCourse path; with host H, the first one is H
            // followed by /LiveCourse/submitTestAnswerUseVoice.
            URL_LIVE_SUBMIT_TEST_ANSWER_VOICE = this.host + "/LiveCourse/submitTestAnswerUseVoice";
            URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK = this.host + "/LiveCourse/saveTestAnswerForPlayBack";
            URL_LIVE_SUBMIT_BIG_TEST = this.host + "/LiveCourse/submitBigTestAnswer";
            URL_LIVE_GET_BIG_TEST_RESULT = this.host + "/LiveCourse/getBigTestResult";
            URL_GET_VOICE_BARRAGE_MSG = this.host + "/LiveCourse/getVoiceBarrageMsg";
            URL_LIVE_SUBMIT_TEST_H5_ANSWER = this.host + "/LiveCourse/submitTestH5Answer";
            URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD = this.host + "/LiveCourse/receiveLivePlayRedPacketGold";
            URL_LIVE_RECEIVE_GOLD = this.host + "/LiveCourse/receiveGold";
        }
    }
}
