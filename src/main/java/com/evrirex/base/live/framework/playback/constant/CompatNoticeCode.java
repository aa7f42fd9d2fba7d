/*
 * Integer codes that tag kinds of live-class notices, plus one string key that goes into outgoing
 * notice JSON. LIVE_BUSINESS_FUTURE_COURSE and CATEGORY_VOICE_TEST share the value 112, so code
 * that switches on the number cannot tell those two apart.
 */
package com.evrirex.base.live.framework.playback.constant;

public class CompatNoticeCode {
    public static final int BIG_QUESTION_PUB = 113;
    public static final int QUESTION_PUB = 110;

    //投票
    public static final int LIVE_BUSINESS_VOTE = 108;
    //超级演讲秀
    public static final int LIVE_BUSINESS_SUPER_SPEECH = 135;
    //通用h5推送
    public static final int LIVE_BUSINESS_COMMON_H5 = 137;
    //超级演讲秀
    public static final int MODULE_SUPER_SPEECH = 186;
    public static final int LIVE_BUSINESS_AI_COURSE = 119;
    public static final int LIVE_BUSINESS_WORD_INTERACT = 190;
    public static final int LIVE_BUSINESS_CLASS_PK_BOX = 139;
    public static final int LIVE_BUSINESS_PHOTO_WALL_IMM = 183;
    public static final int LIVE_BUSINESS_CARD = 163;

    //未来课件
    public static final int LIVE_BUSINESS_FUTURE_COURSE = 112;

    public static final int LIVE_BUSINESS_PHOTO_WALL = 136;
    public static final int LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = 116;
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = 117;
    public static final int SPEECH_ASSESS_PUB = 115;
    /**
     * 1104 and 1105 form a send/stop pair; ARTS_SEND_QUESTION and ARTS_H5_COURSEWARE are not
     * final, so they can be reassigned at runtime.
     */
    public final static int ARTS_STOP_QUESTION = 1105;
    public static int ARTS_SEND_QUESTION = 1104;
    public static int ARTS_H5_COURSEWARE = 1145;
    public static final int REDPACKAGE_REV = 105;
    /**
     * The group-class codes are negative, -10000 down to -10005, as start/end pairs for events,
     * video and video roll call.
     */
    public static int GROUPCLASS_EVENTS_START = -10000;
    public static final int CATEGORY_VOICE_TEST = 112;
    public static final int GROUPCLASS_EVENTS_END = -10001;
    public static final int GROUPCLASS_VIDEO_START = -10002;
    public static final int GROUPCLASS_VIDEO_END = -10003;
    public static final int GROUPCLASS_VIDEO_ROLL_CALL_START = -10004;
    public static final int GROUPCLASS_VIDEO_ROLL_CALL_END = -10005;


    //test字段：表示发送时间
    public static final String TEST_NOTICE_SENDTIME = "test_notice_sendtime";
}
