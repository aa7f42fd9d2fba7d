/*
 * Holds shared constants for the 3v3 and 1v6 group class module: endpoint URLs built on
 * BusinessHttpConfig.HOST, shared-preference key names, thresholds and intervals for CPU and
 * network tips, mute tip keys, and component and log-event names. Many fields are static but not
 * final, so any assignment to one changes the value for every reader in the process.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

public class GroupClassConfig {

    public static final String MOCK = "http://mock.example/mock/116";
    /**
     * 日志Tag
     */
    public static final String TAG = "group3v3";
    /**
     * The endpoint URLs below are concatenated from this prefix once, when the class initializes,
     * so they keep that value unless they are reassigned themselves.
     */
    public static final String HOST_3V3_GROUPS = BusinessHttpConfig.HOST + "/v1/student";
    public static String GROUP_3V3_REPORT_STUDENT_INFO_URL = HOST_3V3_GROUPS + "/grouping/threev3/Report";
    public static String GROUP_3V3_FORCE_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Force";
    public static String GROUP_3V3_KEEP_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Keep";
    public static String GROUP_3V3_GET_PK_RESULT = HOST_3V3_GROUPS + "/puzzle/getPkResultV2";
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY = "sp_live_3v3_group_isdisplay_ceremony";
    public static String SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS = "sp_live_3v3_group_joined_ceremony_tips";
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT = "sp_live_3v3_group_isdisplay_pkresult";

    public static final float GROUP3V3_CPU_RATE = 0.9f;
    public static final int GROUP3V3_TOAST_INTERVAL_CPU = 60 * 1000;
    /**
     * Written as 5 * 60 * 1000, i.e. 300000, five times the CPU interval above; unlike it, this
     * field is not final.
     */
    public static int GROUP3V3_TOAST_INTERVAL_NET = 5 * 60 * 1000;
    public static float GROUP3V3_NETWORK_LOST_RATE = 0.4f;


    /**
     * 流畅度 模块支持标识
     */
    public static boolean FLUENT_BASIS_OPEN_TEST = true;


    /**
     * 流畅度 模块支持最低硬件内存
     */
    public static int FLUENT_BASIS_RAM = 3 * 1024;

    //禁言提示标识key
    public static final int MUTE_TYPE_VIDEO = 1;
    public static final int MUTE_TYPE_AUDIO = 2;
    /**
     * Both mute keys end in an underscore, so they serve as prefixes that callers complete with a
     * further part of the key.
     */
    public static final String MUTE_TIPS_KEY = "mute_tips_key_";
    public static final String MUTE_1v1_SPEECH_TIPS_KEY = "mute_1v1_speech_tips_key_";

    /**
     * 组件名称
     */
    public static String LIVE_BUSINESS_3V3_GROUP_GAME = "3v3_group_game";
    public static String LIVE_BUSINESS_P_3V3_GROUP_GAME = "p-3v3_group_game";


    public static String PAD_MODE_BLACK_LIST = "pad_mode_black_list";

    /** Log event types of the group 1v1 speech in 3v3 and 1v6 classes. */
    public static final String LIVE_BUSINESS_3V3_GROUP_1v1 = "3v3_group_1v1";
    public static final String LIVE_BUSINESS_1V6_GROUP_1v1 = "1v6_group_1v1";
}
