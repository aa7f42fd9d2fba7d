/*
 * Collects constant codes shared by course and live-class code: course kinds, in-class event
 * categories, delete, download and lesson states, live types and statuses, H5 question types and
 * key strings. It also resolves the directory for study records once, when the class is
 * initialized. The application context must therefore be available before that happens, for
 * example before STUDY_RECORD_FILEPATH or one of the non-final fields is first read.
 */
package com.evrirex.common.business.sharebusiness.config;

import com.evrirex.common.base.BaseApplication;

import java.io.File;

public class LocalCourseConfig {
    /** 直播回放 */
    public static final String LIVEPLAYBACK_COURSE = "lpb";
    /** 补充课程,录播课 */
    public static final String ADDITONAL_COURSE = "ac";
    /** 课程列表typeCode */
    public static final int CATEGORY_QUESTION = 1;//答题卡
    public static final int CATEGORY_REDPACKET = 2;//红包
    /**
     * Video start and end are adjacent codes 6 and 7; the same pairing appears for 24/25 and for
     * the group-class roll call at 2002/2003.
     */
    public static final int CATEGORY_VIDEO_START = 6;//视频开始
    public static final int CATEGORY_VIDEO_END = 7;//视频结束
    /** H5课件 */
    public static final int CATEGORY_H5COURSE_WARE = 8;
    public static final int CATEGORY_EXAM = 4;
    /** 英语H5课件 */
    public static final int CATEGORY_ENGLISH_H5COURSE_WARE = 10;
    /** 公告 */
    public static final int CATEGORY_LEC_ADVERT = 18;
    /** 英语H5mul课件 */
    public static final int CATEGORY_ENGLISH_MULH5COURSE_WARE = 24;
    public static final int CATEGORY_ENGLISH_MULH5COURSE_WAREND = 25;
    /** 结束聊天，隐藏聊天 */
    public static final int CATEGORY_CLOSE_CHAT = 14;
    /** 打开聊天 */
    public static final int CATEGORY_OPEN_CHAT = 13;
    /** 弹幕 */
    public static final int CATEGORY_BULLETSCREEN = 30;
    /** 新版实验添加前</br>实验添加后 */
    public static final int CATEGORY_NB_ADDEXPERIMENT = 31;
    public static final int CATEGORY_NB_EXPERIMENT = 108;
    /** 题目讲解标题 */
    public static final int CATEGORY_BIG_QUESTION = 110;
    /** 人机口语 */
    public static final int CATEGORY_SPEECH_ASSESS = 112;
    /** 角色扮演 */
    public static final int CATEGORY_CATEGORY_ROLE_PLAY = 114;
    /** 模块投票 */
    public static final int CATEGORY_MOUDLE_VOTE = 116;
    /** AI课件 */
    public static final int CATEGORY_FUTURE_AI_WARE = 118;
    /** 随堂点赞 */
    public static final int CATEGORY_SUPER_SPEAKER = 60;
    /** 发送学员奖章 */
    public static final int CATEGORY_SUPER_SPEAKER_SEND = 133;
    /** 视频连麦 */
    public static final int CATEGORY_VIDEO_CALL = 125;
    /** 普通h5 */
    public static final int CATEGORY_COMMON_H5 = 139;
    /** 演算板H5 */
    public static final int CATEGORY_H5_EXAM = 137;
    /** 学员奖章 */
    public static final int CATEGORY_PHOTO_WALL = 135;
    /** 即时墙 */
    public static final int CATEGORY_PHOTO_WALL_IMMEDIACY = 199;
    /** 大考 */
    public static final int CATEGORY_BIG_TEST = 40;
    /** PK宝箱 */
    public static final int CATEGORY_PK_BOX = 303;
    /** 小循环答题卡 */
    public static final int CATEGORY_CARD = 157;
    /** 超能视觉 */
    public static final int CATEGORY_H5COURSE_NEWARTSWARE = 1000;
    public static final int CATEGORY_QUESTIONBLL_NEWARTSWARE = 1001;
    /** 小循环光感 */
    public static final int CATEGORY_FUTURE_COURSE_WARE_LIGHT_CHOICE = 152;
    /** 小循环课件 */
    public static final int CATEGORY_FUTURE_COURSE_WARE = 106;
    /** 购物口袋 */
    public static final int CATEGORY_SHOPPING_POCKET = 160;
    /** 科学投票 */
    public static final int CATEGORY_SCIENCE_VOTE = 45;
    public static final int CATEGORY_UNDERSTAND = 10000;
    /** 推荐课程 */
    public static final int CATEGORY_RECOMMOND_COURSE = 10001;
    public static final int CATEGORY_GROUP_CLASS = 2000;
    public static final int CATEGORY_GROUP_CLASS_AUDIO_ROLL_CALL_START = 2002;
    public static final int CATEGORY_GROUP_CLASS_AUDIO_ROLL_CALL_END = 2003;
    public static final int CATEGORY_GROUP_CLASS_VIDEO = 2004;

    /** 导师测评事件 */
    public static final int CATEGORY_TUTOR_EVENT_35 = 35;

    /**
     * The groups below reuse small values such as 0 and 1, so a bare int does not say which group
     * it belongs to; compare only within one group.
     */
    public static final int DELETE_CANCEL = 0;//删除未选中
    public static final int DELETE_SELECT = 1;//删除选中

    public static final int COURSE_RECORD = 0;//在线课程
    public static final int COURSE_LIVE = 1;//直播课程
    public static final int COURSE_RECORD_LOCAL = 2;//离线课程

    /** 存储已学视频的id */
    public static final String VIDEO_PLAYED = "1";

    public static final int DOWNLOAD_UNLOAD = 0;// 未下载
    public static final int DOWNLOAD_LOADING = 1;// 正在下载
    /**
     * Downloaded is 4, not 2, so states cannot be assumed to count up by one.
     */
    public static final int DOWNLOAD_LOADED = 4;// 已下载

    public static final int LOCAL_COURSE_IS_STUDY = 0;//正常上课
    public static final int LOCAL_COURSE_IS_OUTOF_DATE = 1;//已结束，已过期课程
    public static final int LOCAL_COURSE_IS_LOCK = 2;// 锁课

    /** 直播类型 **/
    public final static int LIVETYPE_RECORDED = 0;// 0录播
    public final static int LIVETYPE_COACH = 1;// 1辅导
    public final static int LIVETYPE_LECTURE = 2;// 2讲座
    public final static int LIVETYPE_LIVE = 3;// 3小班

    public final static int LIVE_UNSTART = 1;//直播预览
    public final static int LIVE_STARTED = 2;//直播中
    public final static int LIVE_ISPLAYBACK = 4;//可观看
    /**
     * Values here are out of listing order: waiting for playback is 3 and watchable is 4.
     */
    public final static int LIVE_WAITPLAYBACK = 3;//等待回放
    public final static int LIVE_CHANGEDATE = 5;//改期

    public final static int LIVE_PLAY_RECORD = 0;
    public final static int LIVE_PLAY_LIVE = 1;

    /**
     * Computed once by studyRecordFilePath() during class initialization and not changed
     * afterwards.
     */
    public final static String STUDY_RECORD_FILEPATH = studyRecordFilePath();
    public final static String STUDY_RECORD_FILENAME = "userRecord.txt";

    /** H5课件类型 */
    public static final String QUESTION_TYPE_SELECT = "1";  //选择题
    /**
     * Question types are strings, so they must be compared with equals, not ==.
     */
    public static final String QUESTION_TYPE_BLANK = "2";  //填空题
    public static final String QUESTION_TYPE_SPEECH = "4";  //口语
    public static final String QUESTION_TYPE_SUBJECT = "8";  //主观题
    public final static String QUESTION_TYPE_SELECT_VOICE = "16";//语音选择题
    public final static String QUESTION_TYPE_SELECT_H5VOICE = "19";//语音选择题

    /**
     * Unlike the constants above, these are not final, so any code can reassign them and every
     * reader sees the change.
     */
    public static String NEWTYPE_ONE = "1";
    public static String NEWTYPE_TWO = "2";
    public static String NEWTYPE_THREE = "3";
    public static String NEWTYPE_FOUR = "4";
    public static String NEWTYPE_FIVE = "5";
    public static String NEWTYPE_SIX = "6";
    public static String NEWTYPE_SEVEN = "7";
    public static String NEWTYPE_EIGHT = "8";
    public static String NEWTYPE_NINE = "9";
    public static String NEWTYPE_TEN = "10";
    
    public static final String SENDPLAYVIDEOTIME = "send_playvideo_time";

    /**
     * Prefers the app-specific directory on external storage. When getExternalFilesDir returns
     * null, as when external storage is unavailable, it falls back to parentsmeeting/userRecord
     * under the internal files directory and creates the folders.
     */
    private static String studyRecordFilePath() {
        File dir = BaseApplication.getContext().getExternalFilesDir("/parentsmeeting/userRecord/");
        if (dir == null) {
            dir = new File(BaseApplication.getContext().getFilesDir(), "parentsmeeting/userRecord");
            dir.mkdirs();
        }
        // The absolute path is returned without a trailing separator.
        return dir.getAbsolutePath();
    }
}
