package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 * The live room's constants (log event ids, share-data keys, bundle keys) and the tests on the
 * class pattern of a room.
 */
public class LiveVideoConfig {
    /** Log event ids. */
    public static final String LIVE_FORUM_INTERACTION = "live_forum_interaction";
    public static final String LIVE_VOICE_VOLUME = "live_voice_volume";
    public static final String LIVE_VOICE_CHAT = "live_voice_chat";
    public static final String LIVE_RECORD_COMMENT = "live_record_comment";
    public static final String LIVE_RECORD_DANMU = "live_record_danmu";
    public static final String LIVE_VIDEO_PLAYBACK_SPEED = "live_video_playback_speed";
    public static final String LIVE_LINK_MIRCO = "live_link_mirco";
    public static final String LIVE_LISTEN = "live_listen";
    public static final String LIVE_WEBVIEW_JS_ALERT = "live_webview_js_alert";
    public static final String LIVE_GSLB = "live_gslb";
    public static final String LECTURE_CHAT_INTERACTION = com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig.LECTURE_CHAT_INTERACTION;
    /** Share-data key of how the student last left a live room. */
    public static final String SP_LIVE_LAST_QUIT_STATUS = "sp_live_last_quit_status";
    /** Bundle key of the playback entity. */
    public static String videoliveplayback = "videoliveplayback";
    /** Width/height above which a screen counts as wide (the video is laid out by height). */
    public static final float VIDEO_RATIO_CRITICAL = 16f / 9f;
    public static String APP_ARTS_HTTP_HOST = AppConfig.HTTP_HOST;

    /** The answers of the current old-style question (kept between its pages). */
    public static String userAnswer;
    public static String answer;
    /** The playback question being shown (old courseware). */
    public static String LIVEPLAYBACKINFOS;
    public static String LIVEPLAYBACKSTUID;
    public static String LIVEPLAYBACKCLASSID;
    public static String LIVEPLAYBACKTEAMID;
    public static String LIVEPLAYBACKSTAGE;
    public static String LIVEPLAYBACKTYPE;
    /** Debug switch: lay the room out as on a pad. */
    public static boolean DEBUG_FORCE_PAD;
    public static boolean isLightLive;
    /** The lesson's subject flags, cleared by livepublic's enter parser before each room. */
    public static boolean isSmallChinese, isPrimary, isScience, isMulLiveBack;

    public static final int LIVE_PATTERN_TRIPLE = 1;
    public static final int LIVE_PATTERN_HALFBODY = 6;
    public static final int LIVE_PATTERN_TRIPLE_RECORD = 7;
    public static final int LIVE_PATTERN_1V2_GROUP = 8;
    public static final int LIVE_PATTERN_HALFBODY_RECORD = 10;
    public static final int LIVE_PATTERN_3V3_GROUP = 11;
    public static final int LIVE_PATTERN_RTC = 13;
    public static final int LIVE_PATTERN_1V6_GROUP = 14;
    public static final int RECORD_LIVE_TYPE_3v3 = 15;
    public static final int RECORD_LIVE_TYPE_1v6 = 16;
    public static final int RECORD_LIVE_TYPE_HALF_HIGH = 19;
    public static final int NEWRECORD_LIVE_TYPE_HALF = 22;
    public static final int NEWRECORD_LIVE_TYPE_3DIV = 23;
    public static final int NEWRECORD_LIVE_TYPE_YW = 24;
    public static final int LIVE_PATTERN_ACCOMPANY_RTC = 25;
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG = 28;
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE = 43;
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD = 44;
    public static final int LIVE_PATTERN_VERTICAL = 50;
    public static final int LIVE_PATTERN_TRIPLE_LEC = 51;
    public static final int LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS = 52;
    public static final int LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2 = 53;
    public static final int LIVE_PATTERN_STUDY_TOGETHER = 54;

    /** Recorded classes (old and new record kinds). */
    public static boolean isRecord(int pattern) {
        return pattern == LIVE_PATTERN_TRIPLE_RECORD || pattern == LIVE_PATTERN_HALFBODY_RECORD
                || pattern == RECORD_LIVE_TYPE_3v3 || pattern == RECORD_LIVE_TYPE_1v6
                || pattern == RECORD_LIVE_TYPE_HALF_HIGH || isNewRecordBack(pattern)
                || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD;
    }

    /** Recorded classes whose chat is replayed as a danmu (old record kinds). */
    public static boolean isRecordDanmu(int pattern) {
        return pattern == LIVE_PATTERN_TRIPLE_RECORD || pattern == LIVE_PATTERN_HALFBODY_RECORD
                || pattern == RECORD_LIVE_TYPE_HALF_HIGH || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD;
    }

    public static boolean is1v6(int pattern) {
        return pattern == LIVE_PATTERN_1V6_GROUP || pattern == RECORD_LIVE_TYPE_1v6;
    }

    public static boolean is3v3(int pattern) {
        return pattern == LIVE_PATTERN_3V3_GROUP || pattern == RECORD_LIVE_TYPE_3v3;
    }

    public static boolean is3v3(String pattern) {
        try {
            return is3v3(Integer.parseInt(pattern.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    /** A 3v3 class with a tutor accompanying it (the accompany RTC room). */
    public static boolean is3v3Accompany(LiveGetInfo getInfo) {
        return getInfo != null && is3v3(getInfo.getPattern()) && getInfo.isGroupClass();
    }

    /** Only these two patterns are RTC classes. */
    public static boolean isRtcClass(int pattern) {
        return pattern == LIVE_PATTERN_RTC || pattern == LIVE_PATTERN_ACCOMPANY_RTC;
    }

    /** Rooms whose video comes over RTC: the RTC classes and the group classes. */
    public static boolean isRtcLive(int pattern) {
        return isRtcClass(pattern) || is3v3(pattern) || is1v6(pattern);
    }

    /** Rooms that load the "unknown" marks of the video. */
    public static boolean isloadUnknow(int pattern) {
        return pattern == LIVE_PATTERN_TRIPLE || isRtcClass(pattern) || isCommonPattern(pattern);
    }

    /** Three-screen (teacher, courseware, student) rooms. */
    public static boolean isTriple(int pattern) {
        return pattern == LIVE_PATTERN_TRIPLE || pattern == LIVE_PATTERN_TRIPLE_RECORD
                || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD
                || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG || pattern == LIVE_PATTERN_TRIPLE_LEC;
    }

    /** The many-people video classes that share the common room layout. */
    public static boolean isCommonPattern(int pattern) {
        return pattern == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS || pattern == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2
                || pattern == LIVE_PATTERN_STUDY_TOGETHER;
    }

    /** The new recorded classes. */
    public static boolean isNewRecordBack(int pattern) {
        return pattern == NEWRECORD_LIVE_TYPE_HALF || pattern == NEWRECORD_LIVE_TYPE_3DIV
                || pattern == NEWRECORD_LIVE_TYPE_YW;
    }

    /** The recorded class of the accompany three-screen room. */
    public static boolean isDDRecord(int pattern) {
        return pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD;
    }

    /**
     * Puts the property map under the keys ("pattern_mode") of both 1v6 patterns in both modes,
     * the keys LivePluginUtil looks properties up by.
     */
    public static void put1v6PatternMap(HashMap<String, HashMap<String, Integer>> patternMaps, HashMap<String, Integer> propertyMap) {
        for (int pattern : new int[]{LIVE_PATTERN_1V6_GROUP, RECORD_LIVE_TYPE_1v6}) {
            patternMaps.put(pattern + "_in-class", propertyMap);
            patternMaps.put(pattern + "_in-training", propertyMap);
        }
    }
}
