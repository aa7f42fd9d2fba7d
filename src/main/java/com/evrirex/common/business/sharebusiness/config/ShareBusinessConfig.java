/*
 * Gathers, in one class with only static fields, the string keys, request addresses and small
 * integer codes that other code shares so that writer and reader agree on them. Fields whose names
 * start with SP_ hold the names of stored preference entries. The URL constants are full
 * endpoints: each is built once, when the class initializes, by joining a host value taken from
 * AppConfig or AppHostInfo with a fixed path. The int constants are state or result codes that
 * callers compare by value. There are no methods, so the only order that matters is this: a host
 * must already hold its final value when the class is first touched. A few fields are non-final
 * statics, so an assignment anywhere changes the value seen by every later reader in the process.
 */
package com.evrirex.common.business.sharebusiness.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 封装在一起的配置
 */
public class ShareBusinessConfig {

    /**
     * 是否第一次使用
     */
    public static final String SP_IS_NEW_USER = "sp_is_new_user";

    /**
     * 登录
     */
    public static final String SP_USER_NAME = "user_login_name";
    /**
     * 用户注册登录使用的账户名
     */
    public static final String SP_USER_LOGINNAME = "user_new_login_name";
    /**
     * The user id and password keys are plain entry names; the text of each literal is the whole
     * contract, so renaming one leaves data stored under the old name unreadable through the new
     * constant.
     */
    public static final String SP_USER_ID = "user_login_id";
    public static final String SP_USER_PASSWORD = "user_password";

    /**
     * The constant's name and its key text differ, so a search by key text must use the literal,
     * not the field name.
     */
    public static final String SP_KEY_ENABLE_BATCH_PUSH = "enableAQR";

    /**
     * 用户注销开关
     */
    public static final String SP_USER_LOGOUT_SWITCH = "UserLogoutSwitch";

    /**
     * Spelling in the key text must stay as written; correcting it would point reads at a
     * different, empty entry.
     */
    public static final String SP_APP_CHANEL = "app_Chanel";

    /**
     * 版本
     */
    public static final String SP_VERSION = "version";
    /**
     * The sub-version is a separate entry from SP_VERSION, so writing one leaves the other
     * unchanged.
     */
    public static final String SP_APP_SUB_VERSION = "sub_app_version";
    /**
     * Phone number, phone code and login type are three independent entries, and a caller reading
     * them together must write all three.
     */
    public static final String SP_LOGIN_PHONE_NUMBER = "login_phone_number";
    public static final String SP_LOGIN_PHONE_CODE = "login_phone_code";
    /**
     * The stored value is meant to be one of LOGIN_TYPE_BY_PHONE or LOGIN_TYPE_BY_PASSWORD.
     */
    public static final String SP_LOGIN_TYPE = "login_type";
    /**
     * 1:手机登录 2：密码登录
     */
    public static final int LOGIN_TYPE_BY_PHONE = 1;

    /**
     * Debug-Pad开关
     */
    public static final String SP_KEY_ENABLE_FORCE_PAD = "debug_force_pad";

    /**
     * Like the force-pad switch above it, this key carries a debug_ prefix in its text.
     */
    public static final String SP_KEY_ENABLE_SEEK_BAR_LOCK = "debug_seek_bar_lock";

    /**
     * Debug环境的开发IP
     */
    public static final String SP_KEY_ENV_DEV_IP = "debug_env_dev_ip";

    /**
     * The key text is camel-case, unlike most keys here, and must be matched exactly.
     */
    public static final String SP_KEY_INNER_URLS_STAT_10 = "innerServerUrlsUseStat10";


    /**
     * 播放
     */
    public static final String SP_KEY_PLAYBACK_UNLOCKED_PROGRESS = "playback_unlocked_progress";//解锁的progress

    /**
     * 播放
     */
    public static final String SP_KEY_PLAYBACK_UNLOCKED_SEEK_NOTICE = "playback_unlocked_seek_is_noticed";


    /**
     * Paired with LOGIN_TYPE_BY_PHONE, so the two login types are the distinct ints 1 and 2.
     */
    public static final int LOGIN_TYPE_BY_PASSWORD = 2;

    /**
     * The key text ends with "enable", not "enabled" as the field name does.
     */
    public static final String SP_APP_USER_BEHAVIOR_TRACK_ENABLED = "app_user_behavior_track_enable" ;

    /**
     * 课程选择，并且记住我的
     */
    public static final String COURSE_SELECT_QUICK_TIP = "course_select_quick_tip" ;

    /**
     * A plain key name; the session id itself is whatever the caller stores under it.
     */
    public static final String LIVE_BUSINESS_SESSIONID = "live_business_sessionid" ;

    /**
     * These three keys carry numeric suffixes in their text, so a key with a different suffix is a
     * separate entry, and changing the suffix starts from empty data.
     */
    public static final String COURSE_SELECT_GRADE_SIFT_SELECT_NAME_NEW = "course_select_grade_sift_select_name_new_630" ;
    public static final String COURSE_SELECT_GRADE_SIFT_SELECT_SIMILARID_NEW = "course_select_grade_sift_select_similarid_632" ;
    public static final String SP_GRADE_SELECT_KEY_ENTITY = "course_select_grade_sift_entity_632" ;
    /**
     * Tourist and non-tourist selections use separate keys, so each kind of user keeps its own
     * choice.
     */
    public static final String COURSE_SELECT_GRADE_SIFT_SELECT_NAME_TOURIST = "course_select_grade_sift_select_name_tourist" ;
    /**
     * Province selection is kept as an id entry and a separate value entry, and the tourist case
     * again has its own pair.
     */
    public static final String SP_PROVINCE_SELECT_KEY_ID = "province_select_key_id" ;
    public static final String SP_PROVINCE_SELECT_KEY = "province_select_key" ;
    public static final String SP_PROVINCE_SELECT_KEY_TOURIST = "province_select_key_tourist" ;
    public static final String SP_PROVINCE_TOURIST_SELECT_KEY_ID = "province_tourist_select_key_id" ;
    public static final String SP_USER_ACTIVATION_TIME = "sp_user_activation_time" ;
    public static final String SP_CHAT_MESSAGE_OPEN = "sp_chat_message_open" ;

    /**
     * This group mirrors the province and grade keys above under new key texts, so the older and
     * newer entries can exist side by side without overwriting each other.
     */
    public static final String SP_XES_GRADE_SELECT_KEY_ENTITY = "sp_xes_grade_sift_entity_v910" ;
    public static final String SP_XES_GRADE_NET_DEFAULT_GRADE_ENTITY = "sp_xes_grade_net_default_grade_entity_v915" ;
    public static final String SP_XES_USER_SELECT_GRADE_SIFT_ID = "sp_xes_user_select_grade_sift_id_v910" ;
    public static final String SP_XES_PROVINCE_SELECT_KEY_ENTITY = "xes_province_select_key_json_v910" ;
    public static final String SP_XES_PROVINCE_SELECT_KEY_ID = "xes_province_select_key_id_v910" ;
    public static final String SP_XES_TOURIST_PROVINCE_SELECT_KEY_ENTITY = "xes_tourist_province_select_key_tourist_v910" ;
    public static final String SP_XES_TOURIST_PROVINCE_SELECT_KEY_ID = "xes_tourist_province_tourist_select_key_id_v910" ;
    /**
     * Last of the tourist-specific keys in this group, so tourist and logged-in grade choices stay
     * apart.
     */
    public static final String SP_XES_TOURIST_SELECT_GRADE_SIFT_ID = "sp_xes_tourist_select_grade_sift_id_v910";


    /**
     * Key text in camel-case; it must match the stored entry exactly.
     */
    public static final String SP_NEW_DOMAIN_SWITCH = "NewDomainSwitch";

    /**
     * Another camel-case key; reads must match its exact text.
     */
    public static final String SP_IS_FROM_OPEN = "isFromOpen";

    /**
     * READING_HAVE and READING_NONE are the ints 1 and 0, for comparison against a stored or
     * returned reading state.
     */
    public static final int READING_HAVE = 1;
    public static final int READING_NONE = 0;

    /**
     * Shares the numbering of ADVERTISEMENT_UN_CHANGE (1) and ADVERTISEMENT_CHANGE (3), so the
     * three advertisement codes are all distinct.
     */
    public static final int NO_ADVERTISEMENT = 2;
    /**
     * Unlike the URL constants below, this is a bare path with no host, so a caller must prepend
     * one before sending a request.
     */
    public static final String URL_POST_MSG_TURN = "/usertouch/switchstatus";
    /**
     * A flag key stored like the others; its meaning depends on the code that writes it.
     */
    public static final String SP_IS_NEW_DB_VERSION = "is_new_db_version";
    /**
     * The day-alert key is a separate entry from the plain customer-service key, so the two can
     * hold different values.
     */
    public static final String USER_UN_READING_IS_CUSTOMER_SERVICE = "user_un_reading_is_customer_service";
    public static final String USER_UN_READING_IS_CUSTOMER_SERVICE_DAY_ALERT = "user_un_reading_is_customer_service_day_alert";

    /**
     * Non-final, so an assignment elsewhere changes which entry every later reader uses.
     */
    public static String SP_SPEECH_URL = "speechEvalUrl";


    //接口参数：
    public static final String SP_APP_CONFIG_BUY_COURSE_DETAIL_PAGE_DURSEC = "app_config_buy_course_detail_page_dursec";
    /**
     * A key under which a returned address is kept, not an address itself.
     */
    public static final String SP_APP_CONFIG_INVITE_FRIENDS_URL = "app_config_invite_friends_url";

    //APP Patch Code
    public static final String SP_APP_PATCH_CODE = "app_patch_code";
    /**
     * The field name drops a letter that the key text keeps; the literal is what gets stored.
     */
    public static final String APP_TINKR_PATCH_ID = "app_tinker_patch_id";
    /**
     * Tinker补丁信息key前缀
     */
    public static final String SP_XES_TINKER_PATCH_INFO = "sp_xes_tinker_patch_info_";

    /**
     * A plain key name for a stored status value.
     */
    public static final String SP_APP_USER_EXCHANGE_STATION_STATUS = "sp_app_user_exchange_station_status";
    /**
     * Built by string concatenation when the class initializes, so the host is the value
     * AppConfig.HTTP_HOST holds at that moment.
     */
    public static final String URL_STUDY_CENTER_RECORD_INFO = AppConfig.HTTP_HOST + "/StudyCenter/recordChapterList";
    /**
     * This path and the one above end in the same segment but under different parents, so they are
     * distinct endpoints.
     */
    public static final String URL_STUDY_RECOD_COURSE_STUDY = AppConfig.HTTP_HOST + "/MyCourse/recordChapterList";
    public static final String URL_STUDY_CENTER_COURSE_GIVEVIDEO_LIST = AppConfig.HTTP_HOST + "/StudyCenter/recordGiveChapterList";
    public static final String URL_STUDY_COURSE_QUESTION_LIST = AppConfig.HTTP_HOST + "/MyCourse/getTestInfo";
    public static final String URL_GROUP_COLLECT = AppConfig.HTTP_HOST + "/Datum/collect";
    /**
     * Ends with a slash, so a value appended directly becomes the last path segment, for example
     * this constant plus "42" ends in "/getVideoPath/42".
     */
    public static final String URL_STUDY_COURSE_GET_VIDEO = AppConfig.HTTP_HOST + "/Video/getVideoPath/";
    /**
     * Shares its path with the teacher variant below but uses a different host.
     */
    public static final String URL_STUDY_COURSE_FINISH = AppConfig.HTTP_HOST + "/MyCourse/gainStudyOperate";
    /**
     * The host comes from a method call run once during class initialization, so the result is
     * fixed from then on even if the host later changes; the host must be configured before this
     * class is first used.
     */
    public static final String URL_STUDY_COURSE_FINISH_SUB = AppHostInfo.getHostTeacherLec() + "/laoshi/MyCourse/gainStudyOperate";
    /**
     * Same host as the study endpoints above, under a different path.
     */
    public static final String URL_STUDY_LIVE_PLAYBACK_VIDEL_LIST = AppConfig.HTTP_HOST + "/LiveTutorial/liveTutoringStudy";
    /**
     * The field name says deduct gold while the path asks for test info; go by the path when
     * tracing the request.
     */
    public static final String URL_STUDY_DEDUCT_STU_GOLD = AppConfig.HTTP_HOST + "/MyCourse/getTestInfoForLiveTutoring";
    /**
     * 获取回放列表地址
     */
    public static final String URL_STUDY_LIVE_PLAYBACK_COURSE_LIST = AppConfig.HTTP_HOST_NEW + "/icenter/App/StudyCenter/MyPlans/liveCourseStudy";
    /**
     * 获取直播课回放试题信息地址
     */
    public static final String URL_STUDY_GET_LIVE_COURSE_TEST_INFO_FOR_PLAYBACK = AppConfig.HTTP_HOST_API + "/sci/LiveCourse/getLiveCourseTestInfoForPlayBack";
    /**
     * 体验课直播信息
     */
    public static final String URL_EXPERIENCE_LIVE_INFO = AppConfig.HTTP_HOST + "/science/AutoLive/getAutoLiveInfo";

    /**
     * The pop-up and start-screen advert endpoints differ only in their last segment.
     */
    public static final String URL_APP_ADVERTISEMENT = AppConfig.HTTP_HOST + "/AppAdverts/getPopAdverts";

    public static final String URL_APP_START_URL_APP_ADVERTISEMENT = AppConfig.HTTP_HOST + "/AppAdverts/getStartAdverts";

    /**
     * Built on HTTP_HOST_NEW rather than HTTP_HOST, so it follows a different host setting.
     */
    public static final String URL_APP_DAILY_ENGLISH = AppConfig.HTTP_HOST_NEW + "/libarts/App/BeautyRead/hasChannel";

    /**
     * Mission complete and mission toast share one host and prefix and differ only in the last
     * segment.
     */
    public static final String URL_GROWTH_SYSTEM_MISSION_COMPLETE = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/mission/complete";

    public static final String URL_GROWTH_SYSTEM_MISSION_TOAST = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/mission/toast";

    /**
     * 检测app版本更新地址
     */
    public static final String URL_CHECK_UPDATE = AppConfig.HTTP_HOST_UPGRADE + "/upgrade/api/app/v1/checkUpdate";
    /**
     * Shares the upgrade host and prefix with the full-update check above.
     */
    public static final String URL_CHECK_PART_UPDATE = AppConfig.HTTP_HOST_UPGRADE + "/upgrade/api/app/v1/getPartialUpgradeInfo";
    /**
     * 获取新APP
     */
    public static final String URL_UPDATE_GET_NEW_APP = AppConfig.HTTP_HOST + "/UsersAndroid/getApk";

    /**
     * 获取APP请求初始化数据
     */
    public static final String URL_APP_REQUEST_INIT_PARAMS = AppConfig.HTTP_HOST + "/Users/getAppConfig";

    /**
     * Non-final and computed from AppConfig.HOST_LIVE during class initialization, so it keeps
     * that host until something assigns it again.
     */
    public static String EXAM_URL = AppConfig.HOST_LIVE + "/LiveExam/examPaper";
    /**
     * SharedPreferences文件中对应的key
     */
    public static String SP_LIVE_EXAM_URL = "examPaperUrl";
    /**
     * These key names are non-final statics, so an assignment anywhere changes which entry every
     * later reader uses.
     */
    public static String SP_LIVE_EXAM_URL_SCIENCE = "live_examPaperUrlScience";
    public static String SP_LIVE_EXAM_URL_LIBARTS = "live_examPaperUrlLibarts";
    public static String SP_LIVE_EXAM_URL_CHS = "live_examPaperUrlChs";
    /**
     * The common key differs from the older SP_LIVE_EXAM_URL text, so the two are separate
     * entries.
     */
    public static String SP_LIVE_EXAM_COMMON_URL = "live_examPaperUrl";
    //语音评测上传地址
    public static final String VOICE_RECORDSPEECH = AppConfig.HTTP_HOST + "/FreeStudy/recordSpeechLog";

    /**
     * Built from HTTP_HOST when the class initializes, like the other endpoints.
     */
    public static final String APP_GET_PATCH = AppConfig.HTTP_HOST + "/UsersAndroid/getPatchInfo";

    /**
     * application侧初始化，是否已经完成
     */
    @Deprecated
    public static final String SP_APP_DEVICE_MAINPROCESS_COMMPLETE = "sp_app_device_mainprocess_commplete";
    /**
     * application侧 设备唯一性
     */
    public static final String SP_APP_DEVICE_UUID_PROCESS = "app_device_id_uuid_process";
    /**
     * Marked deprecated, but its key text is still declared, so entries stored under it stay
     * addressable.
     */
    @Deprecated
    public static final String SP_APP_DEVICE_UUID_COLLECT = "app_device_id_uuid_collect";
    /**
     * The uuid keys have different texts, so each names its own entry and none overwrites another.
     */
    public static final String SP_APP_DEVICE_UUID_NEW = "app_device_id_uuid_new";
    public static final String SP_APP_DEVICE_UUID = "app_device_id_uuid";
    public static final String SP_APP_DEVICE_NOTICE = "app_device_notice_flag";

    /**
     * 华为渠道
     */
    public static final String SP_HUAWEI_CHANNEL_INFO = "app_huawei_channel_info";
    /**
     * 华为安装反馈
     */
    public static final String SP_HUAWEI_INSTALL_FEEDBACK = "app_huawei_install_feedback";
    /**
     * OPPO安装反馈
     */
    public static final String SP_OPPO_INSTALL_FEEDBACK = "app_oppo_install_feedback";
    /**
     * 注册安装反馈
     */
    public static final String SP_REGISTER_FEEDBACK = "app_register_feedback";
    /**
     * 安装反馈完成
     */
    public static final String SP_INSTALL_FEEDBACK_FINISH = "app_install_feedback_finish";
    /**
     * 安装反馈接口
     */
    public static final String APP_INSTALL_FEEDBACK_URL = AppConfig.HTTP_HOST + "/Users/installFeedback";
    /**
     * A full endpoint built from HTTP_HOST during class initialization.
     */
    public static final String APP_HAVE_QUICK_HANDWRITING = AppConfig.HTTP_HOST + "/science/LiveCourse/isHaveOral";

    /**
     * Speech init, download list and speech version are independent entry names.
     */
    public static final String APP_SPEECH_INIT = "app_speech_init";

    public static final String APP_DOWNLOAD_FILE_LIST = "app_download_file_list";

    public static final String APP_SPEECH_VERSION_MD5 = "app_speech_version_md5";

    /**
     * Despite the URL in its name, this is a key under which a value is stored, not an address.
     */
    public static final String APP_USER_IP_URL = "app_user_ip_url";

    /**
     * 护眼模式开关
     */
    public static final String SP_EYE_PROTECT = "sp_eye_protect";
    /**
     * 跑马灯开关
     */
    public static final String SP_NOTIFICATION_SWITCH = "sp_notification_switch";

    /**
     * app启动次数
     */
    public static final String SP_APP_LAUNCH_COUNT = "app_launch_count_70402";

    /**
     * 设置页面小红点
     */
    public static final String SP_APP_SETTING_ACTIVITY_RED_POINT_FLAG = "app_setting_activity_red_point_flag";

    /**
     * A plain key name for a stored download choice.
     */
    public static final String SP_DOWNLOAD_SELECT = "download_select";

    /**
     * 每日英语流利朗读banner展示标志
     */
    public static final String SP_APP_DAILY_ENGLISHREAD_FLAG = "app_daily_englishread_flag";

    /**
     * A flag key separate from the daily English flag above.
     */
    public static final String SP_APP_LEARNING_CHINESE_FLAG = "app_learning_chinese_flag";

    /**
     * 跑马灯消息
     */
    public static final String SP_NOTIFICATION_SHOW_TIPS = "sp_notification_show_tips";
    /**
     * 插件名称
     */
    public static final String APP_MODULE_LIST = "app_module_list";
    /**
     * 点狐消息
     */
    public static final String SP_NOTIFICATION_FIRST_REPORT = "sp_notification_first_report";
    /**
     * 移动网络提醒
     */
    public static final String SP_NOTIFICATION_MOBILE_ALERT = "notification_mobile_alert";
    /**
     * wifi静默下载
     */
    public static final String SP_NOTIFICATION_WIFI = "notification_wifi";
    /**
     * 购买成功提示
     */
    public static final String SP_APP_FIRST_BUY_SUCCESS = "app_first_buy_success";

    /**
     * opencallAPP入口打点统计
     */
    public static final String URL_APPINFO_CLIENTOCPD = AppConfig.HTTP_HOST + "/AppInfo/clientOcpd";
    /**
     * 华为渠道的入口打点统计
     */
    public static final String URL_HUAWEI_CLIENTOCPD = AppConfig.HTTP_HOST_OCPX + "/ocpc/index/handle";

    /**
     * OCPC打点的渠道号
     */
    public static final String SP_OCPC_OPEN_INSTALL_SOURCE_ID = "sp_ocpo_openinstall_soure_id";

    /**
     * OCPC打点的缓存key前缀
     */
    public static final String SP_OCPC_OPEN_INSTALL_CACHE = "sp_ocpo_openinstall_cache_type_";

    /**
     * 推送通知是否开启
     */
    public static final String SP_PUSH_NOTICE_IS_OPEN = "push_notice_is_open";


    /**
     * 底部按钮更换
     */
    public static final String SP_EFFICIENT_FOOTER_ICON = "sp_efficient_footer_icon";

    /**
     * Paired with SP_EFFICIENT_FOOTER_ICON above: one names the endpoint, the other the stored
     * entry.
     */
    public static final String URL_CHECK_FOOTER_ICON_UPDATE = AppConfig.HTTP_HOST + "/AppFooterIcon/getAppFooterIcon";

    /**
     * 九期首页
     */
    public static final String SP_NINE_HOME_USER_TYPE = "sp_nine_home_user_type";
    /**
     * is角色转换，是否显示过小气泡
     */
    public static final String SP_ROLE_CHANGE_TIP_SHOW = "sp_role_change_tip_show";
    /**
     * 角色转换提醒，判断是否显示
     */
    public static final String SP_ROLE_DIALOG_NOTICE_SHOW = "sp_role_dialog_notice_show";
    /**
     * 站外登录弹窗标识
     */
    public static final String Intent_IsFromWatch = "is_from_watch";
    /**
     * A plain string name; the code that puts the value and the code that reads it must both use
     * this constant.
     */
    public static final String Intent_IsAlreadyLogin = "is_already_login";

    //需要同意下个版本也需要改
    public static final String SP_HAS_PRIVACY_SHOW_CLICK = "sp_has_privacy_show_click_2";
    /**
     * The three privacy states are the ints 0, 1 and 2, stored under SP_HAS_PRIVACY_SHOW_CLICK; 0
     * is the default state.
     */
    public static final int HAS_PRIVACY_SHOW_DEFAULT = 0;
    public static final int HAS_PRIVACY_SHOW_CLICK_CANCLE = 1;
    public static final int HAS_PRIVACY_SHOW_CLICK_OK = 2;

    /**
     * 科学和文综直播类型
     */
    public static final String LIVE_SCIENCE = "science";
    /**
     * The two live types are compared as strings, so callers must use equals rather than identity.
     */
    public static final String LIVE_LIBARTS = "libarts";

    /**
     * Alert and float advert switches are separate entries and can differ.
     */
    public static final String SP_IS_SHOW_APP_ALERT_ADVERTISEMENT = "is_show_app_alert_advertisement";
    public static final String SP_IS_SHOW_APP_FLOAT_ADVERTISEMENT = "is_show_app_float_advertisement";
    public static final String APP_START_ADVERT_ADVERTISEMENT_ENTITY_INFO = "app_start_advertisement_entity_info";
    /**
     * The v2 entity key is a separate entry from the one above, so both forms can be stored at
     * once.
     */
    public static final String APP_START_ADVERT_ADVERTISEMENT_ENTITY_INFO_V2 = "app_start_advertisement_entity_info_v2";
    /**
     * Holds only the advert id, apart from the entity keys.
     */
    public static final String APP_START_ADVERTISEMENT_ID = "app_start_advertisement_id";
    /**
     * ROOM_JOIN and ROOM_UN_JOIN are 1 and 0.
     */
    public static final int ROOM_JOIN = 1;
    public static final int ROOM_UN_JOIN = 0;

    /**
     * The defaults are strings, not ints, so comparisons must use string equality.
     */
    public static final String DEFAULT_PEOVINCE_ID = "100";
    public static final String DEFAULT_GRADE = "8";
    public static final String DEFAULT_HIGH_GRADE = "11";

    /**
     * The key text carries its own number, so a key with a different number would be a separate
     * entry.
     */
    public static final String SP_XESMALL_630_NEW_HOME = "sp_xesmall_630_new_home";

    /**
     * Dev and bus flags and the dev black list each have their own key.
     */
    public static final String SP_DEV_DOUBLE_BURY = "dev_double_bury";

    public static final String SP_BUS_DOUBLE_BURY = "bus_double_bury";

    public static final String SP_DOUBLE_BURY_DEV_BLACK = "double_bury_dev_black";

    /**
     * 直播状态码
     */
    public static final int LIVE_CLASS_END_CODE = 100;

    /**
     * The live codes cover 100 to 104 with one value each, so a switch over them has no duplicate
     * labels.
     */
    public static final int LIVE_TEACHER_NOT_PRESENT = 101;

    public static final int LIVE_USER_ERROR = 102;

    public static final int LIVE_USER_KICK = 104;

    /**
     * Declared after 104 but holds 103, so declaration order does not follow the numbers.
     */
    public static final int LIVE_USER_TIMEOUT = 103;
    /**
     * im链接地址
     */
    public static final String URL_IM_GET_SERVER_STATUS = AppConfig.HTTP_HOST_IM + "/chat/server/close";

    /**
     * Shares HTTP_HOST_IM with the server-status endpoint above.
     */
    public static final String URL_GET_CHILDCOUNT = AppConfig.HTTP_HOST_IM + "/chat/account/get_sub_user";
    /**
     * 语音气泡
     */
    public static final String SP_VOICE_BULLET_ID = "sp_voice_bullet_id";

    /**
     * The only endpoint here built on HTTP_HOST_MALL.
     */
    public static final String URL_GET_SHOW_LOOKAROUND = AppConfig.HTTP_HOST_MALL + "/app/config";

    public static final String SP_GOLD_MALL_SWITCH = "sp_gold_mall_switch";

    /**
     * A key under which a date value is kept.
     */
    public static final String SP_GROWTH_SYSTEM_TOAST_DATE = "sp_growth_system_toast_date";

    /**
     * ADVERTISEMENT_CHANGE is 3 and ADVERTISEMENT_UN_CHANGE is 1, with NO_ADVERTISEMENT holding 2,
     * so all three codes differ.
     */
    public static final int ADVERTISEMENT_CHANGE = 3;
    public static final int ADVERTISEMENT_UN_CHANGE = 1;
}
