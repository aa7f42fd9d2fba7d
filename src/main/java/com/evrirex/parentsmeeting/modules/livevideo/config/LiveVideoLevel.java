/*
 * Orders views in the live room by an integer. compareTo, equals and hashCode all use only that
 * number, so levels can be sorted or used as map keys, and two instances with the same number
 * count as the same level. The named constants run from 10 to 630 in steps of ten, and new levels
 * can be made with the public constructor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * Z-order level of a view added to the live room: views with a higher level are laid over
 * views with a lower level. The named levels are the ones the business plugins use.
 */
public class LiveVideoLevel implements Comparable<LiveVideoLevel> {
    /**
     * The lowest named level (10), so the message input lies under every other named view.
     */
    public static final LiveVideoLevel LEVEL_MSG_INPUT = new LiveVideoLevel(10);
    public static final LiveVideoLevel LEVEL_MES_GROUPCLASS = new LiveVideoLevel(20);
    public static final LiveVideoLevel LEVEL_MES = new LiveVideoLevel(30);
    public static final LiveVideoLevel LEVEL_GOLD_ENERGY_TOAST = new LiveVideoLevel(40);
    public static final LiveVideoLevel LEVEL_LIVE_MARK_LIST = new LiveVideoLevel(50);
    public static final LiveVideoLevel LEVEL_BACK_TIP = new LiveVideoLevel(60);
    public static final LiveVideoLevel LEVEL_LIVE_VIDEO_RATE = new LiveVideoLevel(70);
    public static final LiveVideoLevel LEVEL_1V6_ROLL_SPEECH = new LiveVideoLevel(80);
    public static final LiveVideoLevel LEVEL_MES_RECORD_REWARD = new LiveVideoLevel(90);
    public static final LiveVideoLevel LEVEL_REDPACKAGE = new LiveVideoLevel(100);
    public static final LiveVideoLevel LEVEL_AUDIO_CHAT = new LiveVideoLevel(110);
    public static final LiveVideoLevel LEVEL_DANMU = new LiveVideoLevel(120);
    /**
     * LEVEL_QUES (130) sits under LEVEL_QUES_BIG (160), so the larger question view covers the
     * smaller one when both are shown.
     */
    public static final LiveVideoLevel LEVEL_QUES = new LiveVideoLevel(130);
    public static final LiveVideoLevel LEVEL_RANKING_LIST = new LiveVideoLevel(140);
    public static final LiveVideoLevel LEVEL_VOTE = new LiveVideoLevel(150);
    public static final LiveVideoLevel LEVEL_QUES_BIG = new LiveVideoLevel(160);
    public static final LiveVideoLevel LEVEL_SPEECH_ASSESS = new LiveVideoLevel(170);
    public static final LiveVideoLevel LEVEL_FOLLOW = new LiveVideoLevel(180);
    public static final LiveVideoLevel LEVEL_YWMARK_CUSTOMIZE = new LiveVideoLevel(190);
    public static final LiveVideoLevel LEVEL_SIGN = new LiveVideoLevel(200);
    public static final LiveVideoLevel LEVEL_SIGN_IN = new LiveVideoLevel(210);
    public static final LiveVideoLevel LEVEL_ENTITY_CLASS_PK_CEREMAONY = new LiveVideoLevel(220);
    public static final LiveVideoLevel LEVEL_CLASS_PK_BOX = new LiveVideoLevel(230);
    public static final LiveVideoLevel LEVEL_LIVE_ENTITY_CLASS = new LiveVideoLevel(240);
    public static final LiveVideoLevel LEVEL_VIDEO_POSTER = new LiveVideoLevel(250);
    public static final LiveVideoLevel LEVEL_SHARE = new LiveVideoLevel(260);
    public static final LiveVideoLevel LEVEL_VIDEO_PLATFORM = new LiveVideoLevel(270);
    public static final LiveVideoLevel LEVEL_COLLECTIVE_SPEECH = new LiveVideoLevel(280);
    public static final LiveVideoLevel LEVEL_COMMON_H5_LIGHT_ENVALUTE = new LiveVideoLevel(290);
    public static final LiveVideoLevel LEVEL_COMMON_H5_GROUP_1V6 = new LiveVideoLevel(300);
    public static final LiveVideoLevel LEVEL_COMMON_H5_NPS = new LiveVideoLevel(310);
    public static final LiveVideoLevel LEVEL_COMMON_H5_LIVE_BACK_ENTITY = new LiveVideoLevel(320);
    public static final LiveVideoLevel LEVEL_COMMON_H5_LIVE_OPEN_CLASS = new LiveVideoLevel(330);
    public static final LiveVideoLevel LEVEL_COMMON_H5_LIVE_PRAISE = new LiveVideoLevel(340);
    public static final LiveVideoLevel LEVEL_COMMON_H5_LIVE_CLASSSUMMARY = new LiveVideoLevel(350);
    public static final LiveVideoLevel LEVEL_LIVE_ENTITY_CLASS_SP = new LiveVideoLevel(360);
    /**
     * LEVEL_COMMON_H5 (370) lies above the specific common H5 levels, 290 to 350, but below the
     * plain LEVEL_H5 (460).
     */
    public static final LiveVideoLevel LEVEL_COMMON_H5 = new LiveVideoLevel(370);
    public static final LiveVideoLevel LEVEL_VOICE_BARRAGE = new LiveVideoLevel(380);
    public static final LiveVideoLevel LEVEL_VIDEO_PLUGIN = new LiveVideoLevel(390);
    public static final LiveVideoLevel LEVEL_TEAM_PK = new LiveVideoLevel(400);
    public static final LiveVideoLevel LEVEL_HONOUR_RANK = new LiveVideoLevel(410);
    /**
     * The class PK levels climb from 420 to 450 in the order in, end-low, end, start-result, so a
     * later one of them covers an earlier one.
     */
    public static final LiveVideoLevel LEVEL_CLASS_PK_IN = new LiveVideoLevel(420);
    public static final LiveVideoLevel LEVEL_CLASS_PK_PKEND_LOW = new LiveVideoLevel(430);
    public static final LiveVideoLevel LEVEL_CLASS_PK_PKEND = new LiveVideoLevel(440);
    public static final LiveVideoLevel LEVEL_CLASS_PK_START_RESULT = new LiveVideoLevel(450);
    public static final LiveVideoLevel LEVEL_H5 = new LiveVideoLevel(460);
    public static final LiveVideoLevel LEVEL_PHOTO_WALL = new LiveVideoLevel(470);
    public static final LiveVideoLevel LEVEL_CTRl = new LiveVideoLevel(480);
    public static final LiveVideoLevel LEVEL_CTRl_VOICE = new LiveVideoLevel(490);
    public static final LiveVideoLevel LEVEL_THUMP_UP_COMMON = new LiveVideoLevel(500);
    public static final LiveVideoLevel LEVEL_GROUP_PHOTO = new LiveVideoLevel(510);
    public static final LiveVideoLevel LEVEL_GROUP_1V1 = new LiveVideoLevel(520);
    public static final LiveVideoLevel LEVEL_1V6_PK = new LiveVideoLevel(530);
    public static final LiveVideoLevel LEVEL_1V6_FRAME = new LiveVideoLevel(540);
    public static final LiveVideoLevel LEVEL_1V6_3V3_SPEECH = new LiveVideoLevel(550);
    public static final LiveVideoLevel LEVEL_1V6_MAIN = new LiveVideoLevel(560);
    public static final LiveVideoLevel LEVEL_3V3_ENERGY_STRIP = new LiveVideoLevel(570);
    public static final LiveVideoLevel LEVEL_LIVE_3V3_MAIN_CLASS = new LiveVideoLevel(580);
    public static final LiveVideoLevel LEVEL_1V6_GESTURE = new LiveVideoLevel(590);
    public static final LiveVideoLevel LEVEL_HALF_GESTURE = new LiveVideoLevel(600);
    public static final LiveVideoLevel LEVEL_LIVE_TUTOR_VIDEO_LINK_MIC = new LiveVideoLevel(610);
    public static final LiveVideoLevel LEVEL_QUES_ROLE_PLAY = new LiveVideoLevel(620);
    /**
     * The highest named level (630): no named view lies over this one.
     */
    public static final LiveVideoLevel LEVEL_ENGLISH_1V2_RESULT_PAGER = new LiveVideoLevel(630);

    /**
     * The only state. It is final, so a level never changes after it is made.
     */
    private final int level;

    /**
     * Any int is accepted, including negatives and values between the named steps. For example,
     * new LiveVideoLevel(135) lies between LEVEL_QUES (130) and LEVEL_RANKING_LIST (140).
     */
    public LiveVideoLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public int compareTo(LiveVideoLevel o) {
        // Integer.compare avoids the overflow that subtracting the two levels could hit at extreme
        // values. For example, LEVEL_DANMU (120) against LEVEL_QUES (130) gives a negative result.
        return Integer.compare(level, o.level);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by number only, matching compareTo, so new LiveVideoLevel(130) equals
        // LEVEL_QUES.
        return o instanceof LiveVideoLevel && ((LiveVideoLevel) o).level == level;
    }

    @Override
    public int hashCode() {
        // The level itself is the hash, consistent with equals.
        return level;
    }

    @Override
    public String toString() {
        // For example, LEVEL_SIGN prints as LiveVideoLevel{200}.
        return "LiveVideoLevel{" + level + "}";
    }
}
