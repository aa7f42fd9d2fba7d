package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveVideoConfig {
    public static final String LIVE_FORUM_INTERACTION = null;
    public static final String LIVE_VOICE_VOLUME = null;
    public static final String LIVE_VOICE_CHAT = null;
    public static final String LIVE_RECORD_COMMENT = null;
    public static final String LIVE_RECORD_DANMU = null;
    public static final String LIVE_VIDEO_PLAYBACK_SPEED = null;
    public static final String LIVE_LINK_MIRCO = null;
    public static final String LIVE_LISTEN = null;
    public static String userAnswer;
    public static String answer;
    public static String LIVEPLAYBACKINFOS;
    public static String LIVEPLAYBACKSTUID;
    public static String LIVEPLAYBACKCLASSID;
    public static String LIVEPLAYBACKTEAMID;
    public static String LIVEPLAYBACKSTAGE;
    public static String LIVEPLAYBACKTYPE;
    public static final String LIVE_WEBVIEW_JS_ALERT = null;
    public static final String VIDEO_RATIO_CRITICAL = null;
    public static boolean DEBUG_FORCE_PAD;
    public static final String LIVE_GSLB = null;
    public static String videoliveplayback;
    public static final String SP_LIVE_LAST_QUIT_STATUS = null;
    public static boolean isLightLive;
    public static final String APP_ARTS_HTTP_HOST = null;

    public static boolean isRecord(int p0) {
        return false;
    }

    public static boolean isRecordDanmu(int p0) {
        return false;
    }

    public static boolean is1v6(int p0) {
        return false;
    }

    public static boolean is3v3Accompany(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo p0) {
        return false;
    }

    public static boolean is3v3(int p0) {
        return false;
    }

    public static boolean isRtcClass(int p0) {
        return false;
    }

    public static boolean isloadUnknow(int p0) {
        return false;
    }

    public static boolean isTriple(int p0) {
        return false;
    }

    public static boolean isCommonPattern(int p0) {
        return false;
    }

    public static boolean isRtcLive(int p0) {
        return false;
    }

    public static boolean is3v3(String p0) {
        return false;
    }

    public static boolean isNewRecordBack(int p0) {
        return false;
    }

    public static boolean isDDRecord(int p0) {
        return false;
    }

    public static void put1v6PatternMap(java.util.HashMap<String,java.util.HashMap<String,Integer>> p0, java.util.HashMap<String,Integer> p1) {
    }
}
