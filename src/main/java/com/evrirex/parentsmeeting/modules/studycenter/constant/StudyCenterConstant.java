/*
 * Holds the study center module's shared constants: key strings for passing values between
 * screens, integer codes for pending item kinds, course kinds and list item view types, string
 * codes for course tags and game status, and message names. The nested interfaces group codes that
 * are read together, so a handler compares a value against one group only. Nothing here has state
 * or methods. Every member is a compile-time constant that is copied into the code that uses it,
 * so changing a value needs those callers rebuilt.
 */
package com.evrirex.parentsmeeting.modules.studycenter.constant;

public class StudyCenterConstant {

    /**
     * Plain key strings "type" and "id". Code that writes a map or bundle and code that reads it
     * must use these same keys.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";


    //待完成类型-错题
    public static final int TYPE_WRONG_BOOK = 2;
    //待完成类型-诊断
    public static final int TYPE_DIAGNOSIS = 1;
    //待完成类型-课程列表
    public static final int TYPE_COURSE_LIST = -1;

    /**
     * Pending item kinds share one int space. Diagnosis and wrong book use the positive values 1
     * and 2, and course list and task use the negative values -1 and -2, so no two kinds collide.
     */
    public static final int TYPE_TASK = -2;



    /**
     * Course kind codes 1 to 4 as ints. They are separate from the string codes in CourseTag,
     * where "4" does not appear and "5" and "14" do, so the two sets cannot be compared directly.
     */
    public static final int LIVEVIDEO_TYPE = 1;
    public static final int RECORD_TYPE = 2;
    public static final int LECTURE_TYPE = 3;
    public static final int BOUTIQUE_TYPE = 4;
    //课程已过期
    public static final int IS_EXPIRED = 1;

    /**
     * AQ模块, 页面类型
     */
    public interface AQCardType {
        /**
         * AI的模板
         */
        int ITEM_TYPE_AQ_MODEL = 0;

        /**
         * AQ的课程id和和计划id
         */
        int ITEM_TYPE_AQ_GAME = 1;

        /**
         * 课程报告的入口
         */
        int ITEM_TYPE_AQ_REPORT = 2;
    }

    /**
     * Status values are strings, so they must be compared with equals, not with == or as ints.
     */
    public interface AQGameStatus {
        /**
         * 游戏已完成，值：1
         */
        String FINISHED = "1";

        /**
         * 游戏未完成，值：0
         */
        String UNFINISHED = "0";
    }


    /**
     * AQ游戏路由参数
     */
    public static final String AQ_GAME_PLAN_ID = "a_qiu_plan_id";
    /**
     * Key names for the AQ game route. The screen that sends a value and the screen that reads it
     * must use the same constant.
     */
    public static final String AQ_CATALOG_ID = "a_qiu_catalog_id";
    public static final String AQ_STU_COU_ID = "a_qiu_stu_cou_id";
    public static final String AQ_SOURCE_TYPE = "a_qiu_source_type";

    public static final String AQ_REPORT_URL = "a_qiu_report_url";
    public static final String AQ_REPORT_STATUS = "a_qiu_report_status";


    /**
     * 课程标签
     */
    public interface CourseTag{
        /**
         * Tags are compared as text. For example, the tag "14" has no counterpart among the int
         * course kinds 1 to 4.
         */
        String LIVE_TAG = "1";
        String RECORD_TAG = "2";
        String AI_TAG = "3";
        String QUALITY_TAG = "5";
        String NEW_RECORD_TAG = "14";

    }

    /**
     * The REC_ and SEND_ constants are message names. Only their string values are compared, and a
     * constant's name and its value need not agree.
     */
    public static final String REC_answer = "answer";

    public static final String REC_stopTranslate = "stopTranslate";

    public static final String REC_startTranslate = "startTranslate";

    public static final String REC_startWave = "startWave";

    public static final String REC_stopWave = "stopWave";

    public static final String REC_loadComplete = "loadComplete";

    public static final String SEND_onResult = "onResult";

    public static final String SEND_onBeginOfSpeech = "onBeginOfSpeech";

    /**
     * The value is "volumeUpdate", without the "on" prefix that its constant name carries.
     */
    public static final String SEND_onVolumeUpdate = "volumeUpdate";

    public static final String SEND_onNetworkStatus = "onNetworkStatusChange";

    public static final String SEND_onRequestPermission = "onRequestPermissionResult";

    public static final String REC_requestPermission = "requestPermission";

    /**
     * The value "coursewareToNative" does not match the name translateFlag. Code that matches on
     * it must use this string.
     */
    public static final String REC_translateFlag = "coursewareToNative";

    public static final String SEND_onRefresh = "onRefresh";




    /**
     * AI题型模块, 页面类型
     */
    public interface ViewType {
        /**
         * 普通的header和课程
         */
        int ITEM_TYPE_NORMAL = 0;
        /**
         * header
         */
        int ITEM_TYPE_TITLE = 1;
        /**
         * 课程信息
         */
        int ITEM_TYPE_COURSE = 2;
        /**
         * 已经是最下边了
         */
        int ITEM_TYPE_NO_MORE = 3;
        /**
         * 续报提醒
         */
        int ITEM_TYPE_XUBAO = 4;
        /**
         * 空白讯息
         */
        int ITEM_TYPE_EMPTY = 5;

        /**
         * View types in this group run from 0 to 7 with no repeats, so a switch on the item view
         * type can tell each one apart.
         */
        int ITEM_TYPE_AD_POSITION = 6;
        /**
         * 递推
         */
        int ITEM_TYPE_PACKAGE = 7;
    }

    /**
     * 横屏视图类型
     */
    public interface LandViewType {
        /**
         * 普通header和课程
         */
        int ITEM_TYPE_NORMAL = 0;
        /**
         * 1节外教课
         */
        int ITEM_TYPE_ONE = 1;
        /**
         * 2节外教课
         */
        int ITEM_TYPE_TWO = 2;
        /**
         * 3节外教课
         */
        int ITEM_TYPE_THREE = 3;
        /**
         * 4节外教课
         */
        int ITEM_TYPE_FOUR = 5;
        /**
         * 递推
         */
        int ITEM_TYPE_PACKAGE = 7;
    }

    /* <de 头部和尾部></de> */
    public interface UnfinishedViewType {
        /**
         * 标题
         */
        int ITEM_TYPE_TITLE = 1;

        /**
         * 内容
         */
        int ITEM_TYPE_NORMAL = 2;

        /**
         * 没有数据
         */
        int ITEM_TYPE_NO_MORE = 3;

    }
}
