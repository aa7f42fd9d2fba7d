/*
 * Collects shared constants for the common H5 plugin: a log tag, four final module numbers and a
 * group of non-final int type codes. Nothing here computes anything, so other code compares
 * against these values directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config;

public class LCH5Config {
    public static String TAG = "NewLiveCommonH5";
    /**
     * These module identifiers are static final ints, so Java inlines them into callers at compile
     * time.
     */
    public static final int MODULE_LIVE_COMMON_H5 = 112;
    public static final int MODULE_LiVE_FEED_BK = 168;
    public static final int MODULE_AI_PRAISE_FEED_BK = 35;
    public static final int MODULE_NEW_COMMON_H5 = 523;


    /**
     * From here on the codes are plain static ints rather than compile-time constants, so they
     * cannot be used as switch case labels.
     */
    public static int LIVE_BACK_ENTITY = 1002; //课后互动-实体h5
    /**课后互动视频题 1004*/
    public static int RECORD_REWARD_H5 = 1004;
    public static int NPS = 1000; //直播间辅导评价
    public static int GROUP_1V6 = 7;
    public static int GROUP_1V6_PK = 8;

    /**个性化类游戏*/
    public static int CLASSSUMMARY = 6;
    public static int LIGHT_GAME = 2;
    public static int EXAM = 1;
    public static int OPENCLASS = 5;
    public static int PRAISE = 3;
    public static int PROGRAMMING = 4;
    public static int LIGHT_ENVALUTE = 1001;
    public static int MULTIPLE_CARD_GAME = 1004; //多卡+实体h5

    public static int GROUP_1V6_CLASS = 9;//1v6班级h5
    public static int GROUP_1V6_FINAL = 10;//1v6最终排名h5
    public static int GROUP_ENTITY_CLASSPK = 11;//分组pk实体h5
    public static int GROUP_ENTITY_CLASS_GG = 12;//公共群h5
    public static int GROUP_ENTITY_CLASS_NEW = 13;//英语新班级积分h5
}
