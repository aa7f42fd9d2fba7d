/*
 * Collects endpoint URLs, page links, preference keys and small integer or string codes used by
 * the personal-center module. Most URLs join a host from AppConfig or AppHostInfo with a path, and
 * that joining happens once when the class is initialized, so a later change to a host is not
 * reflected here. Literal constants are inlined where they are used, but reading any computed
 * field runs the whole static initializer, including the cache-path lookup below.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppHostInfo;

@SuppressWarnings("ALL")
public class PersonalsConfig {

    public static final String URL_APP_EVALUATE = "https://survey.school.example/wjx/q/87931157/1";

    /**
     * Fields without final can be reassigned at runtime by other code, which is the only way these
     * computed URLs change after initialization.
     */
    public static String URL_POST_INQUERY_EXPRESS_STATE = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Getchange";
    public static String URL_POST_UPDATE_EXPRESS_RED_DOT_STATE = AppConfig.HOST_MAIN_STANDARD_XUE + "/express/Express/Readchange";
    public static String URL_POST_MINE_NEW_TASK_PROGRESS_INFO = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/mission/getUserDetailProgress";
    public static String URL_MINE_COLLECTIONS = AppConfig.HOST_POST_MSG_Report + "/app/mine/collections";
    public static String UEL_MINE_APP_BASE_API = AppConfig.HOST_MAIN_STANDARD_XUE + "/appbaseapi/v1/my/home";
    public static String URL_POST_MINE_APP_OLD_LEAD_NEW = AppConfig.HOST_POST_MSG_Report + "/user/relation/getUserTotalTuition";


    public static String URL_WX_RECORD_TEACHER = AppConfig.HOST_APP_COMMENT + "/teaching-license-pc";
    /**
     * The source_id query value is fixed in the string, so every caller opens the renewal page
     * with the same source.
     */
    public static String URL_RENEWAL_CENTER = AppConfig.HOST_APP_COMMENT + "/renewalcenter/app?source_id=597571007";
    public static String URL_GET_CLASS_GROUP_LIST = AppConfig.HTTP_HOST_API + "/classchatapi/home/getClassList";
    public static String URL_GET_CLASS_GROUP_COUNT = AppConfig.HTTP_HOST_API + "/classchatapi/home/getClassNum";
    public static String URL_GET_CLASS_GROUP_ROOM = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/main";
    public static String URL_GET_CLASS_GROUP_OUT_OF_ROOM = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/quit";

    /**
     * getHostStudentLive() is called once here during class initialization; the result is not
     * re-read per request.
     */
    public static String URL_REMOVE_BADGE_RED = AppHostInfo.getHostStudentLive() + "/v1/student/badge/redDot/remove";
    public static String URL_POST_MSG_LIST = AppConfig.HTTP_HOST_ACCOUNT + "/NoDisturb/searchByUserId";
    public static String URL_POST_MSG_CHANGE = AppConfig.HTTP_HOST_ACCOUNT + "/NoDisturb/operation";

    /**
     * Codes 1 to 4, one for each English-name option named below; the values are distinct, so they
     * can be compared directly.
     */
    public static final int GROUP_CLASS_ENGLISH_NAME_RECOMMEND = 1;
    public static final int GROUP_CLASS_ENGLISH_NAME_BAR = 2;
    public static final int GROUP_CLASS_ENGLISH_NAME_SELECT = 3;
    public static final int GROUP_CLASS_ENGLISH_NAME_SEARCH = 4;
    /**
     * Sex codes run 1 to 3, with 3 meaning none.
     */
    public static final int LIVE_GROUP_CLASS_USER_SEX_BOY = 1;
    public static final int LIVE_GROUP_CLASS_USER_SEX_GIRL = 2;
    public static final int LIVE_GROUP_CLASS_USER_SEX_NONE = 3;

    public static String GROUP_CLASS_ENGLSIH_NAME_URL = AppHostInfo.getHostStudentLive() + "/v1/student/namesuggest/getUrl";

    /**
     * Load modes 1 to 3; these ints are separate from the codes above even where the numbers
     * coincide, so compare them only within one group.
     */
    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;
    public static final int LOAD_INIT = 3;

    /**
     * Absolute path of a cache entry named subgroup, resolved once at class initialization from
     * ContextManager's context, so the context is fetched when the class is first initialized.
     */
    public static final String LIVE_UNITI_NET_PATH_L = LoadFileUtils.geCacheFile(ContextManager.getContext(), "subgroup").getAbsolutePath();

    public static String URL_GET_CLASS_LIST_MINE = AppConfig.HTTP_HOST_API + "/classchatapi/classlist/getList";
    public static String URL_GET_CLASS_SUBSCRIBE_LIVE = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/orderLive";
    public static String URL_GET_CLASS_ROOM_DOTASK = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/doTask";
    public static String URL_GET_CLASS_READ_BLOCK_BOARD = AppConfig.HTTP_HOST_API + "/classchatapi/classroom/readBlackboard";
    public static String URL_GET_CLASS_ROOM_CHAT_HISTORY = AppConfig.HTTP_HOST_API + "/classchatapi/chat/getChatMessageForClassroom";
    public static String URL_GET_CLASS_ROOM_MY_CARD = AppConfig.HTTP_HOST_API + "/classentityapi/api/v1/classRoom/myCard";
    public static String URL_GET_CLASS_GROUP_CHAT_INFO = AppConfig.HTTP_HOST_API + "/classchatapi/chat/getChatInfo";

    /**
     * Declared final, so unlike the URL fields above it cannot be reassigned after initialization.
     */
    public final static String STUNUMBER_AND_PASS_SHOW_STATUS = AppConfig.HTTP_HOST_ACCOUNT + "/Apps/setting";


    public static final String URL_MYBALANCE_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/MyInfos/ajaxGetFinance";
    public final static String URL_MY_ACCOUNT = AppConfig.HTTP_HOST_OCENTER + "/App/MyBalance/index";

    public final static String URL_EXCHANGE_STATION = AppConfig.HTTP_HOST + "/FreeCourse/exchangeCourse";

    public final static String URL_GET_GIFT_CARD_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/StuGiftCard/getStuGiftCardNew";
    public static final String URL_POST_ACTIVE_GIFT_CARD = AppConfig.HTTP_HOST_OCENTER + "/App/ActiveGift/activeGcard";

    public final static String URL_GET_NUM_CARD_LIST = AppConfig.HTTP_HOST_OCENTER + "/App/StuFrequencyCard/getStuFCards";
    public final static String URL_GET_NUM_CARD_WILL_EXPRIED = AppConfig.HTTP_HOST_OCENTER + "/App/StuFrequencyCard/getExpiringStuFCards";

    public static final String URL_USER_FEEDBACK = AppConfig.HTTP_HOST_OPEN + "/StuFeedback/save";

    /**
     * Help-center entries and consult links share the customerservice API base; only the last path
     * segment differs.
     */
    public static final String URL_HELP_CENTER = AppConfig.HOST_MAIN_STANDARD_XUE + "/customerservice/api/app/entries";

    public static final String URL_CUSTOM_SERVICE_GET_URL = AppConfig.HOST_MAIN_STANDARD_XUE + "/customerservice/api/app/consults";

    public static final String URL_KEFU_NOTIFICATION = AppConfig.HTTP_HOST_OPEN + "/kefu/notifications";
    public static final String URL_USER_CHILD_COUNT_DELETE_NEW = AppConfig.HTTP_HOST_IM + "/chat/account/delete_sub_user";

    public static final String URL_USER_CHILD_COUNT_BIND_NEW = AppConfig.HTTP_HOST_IM + "/chat/account/create_sub_user";
    public static final String URL_STU_CASH_COUPON = AppConfig.HTTP_HOST_OCENTER + "/App/StuCoupon/getStuCoupons";
    public static final String URL_RECOMMEND_CONFIG = AppConfig.HTTP_HOST + "/InviteActivity/inviteActivity";
    public static final String URL_SERVICE_CONTROL = AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/My/Service/control";
    /**
     * Message endpoints below mostly use HTTP_HOST_MSG, while URL_POST_MSG_ONE_READ uses
     * HTTP_HOST_CENTER instead.
     */
    public final static String URL_GET_MSG_STACK_COUNT = AppConfig.HTTP_HOST_MSG + "/msg/getUnreadNum";
    public final static String URL_GET_MSG_COLLECT_LIST = AppConfig.HTTP_HOST_MSG + "/home";
    public final static String URL_POST_MSG_CLEAR_GROUP_NUM = AppConfig.HTTP_HOST_MSG + "/conversation/delete";
    public final static String URL_POST_MSG_CLEAR_NUM = AppConfig.HTTP_HOST_MSG + "/msg/clearUnreadNum";

    public final static String URL_GET_MSG_STACK_LIST = AppConfig.HTTP_HOST_MSG + "/msg/getMsgList";
    public final static String URL_GET_MSG_INTERACTION_LIST = AppConfig.HTTP_HOST_MSG + "/msg/getMsgListV4";
    public final static String URL_GET_MSG_INTERACTION_LIST_BY_USER = AppConfig.HTTP_HOST_MSG + "/msg/getMsgListByUser";
    public final static String URL_SEND_MSG_INTERACTION = AppConfig.HTTP_HOST_MSG + "/msg/send";
    public final static String URL_GET_MSG_VERIFY_STATUS = AppConfig.HTTP_HOST_MSG + "/msg/getImageInfo";

    public final static String URL_POST_MSG_ONE_READ = AppConfig.HTTP_HOST_CENTER + "/msgcenter/setMsgRead";
    public final static String URL_POST_MSG_PARSE_URL = AppConfig.HTTP_HOST_MSG + "/url/parse";
    public final static String URL_POST_MSG_READ = AppConfig.HTTP_HOST_MSG + "/msg/readMsg";

    public final static String URL_GET_GET_GRADE_LIST = AppConfig.HTTP_HOST_ACCOUNT + "/Profile/grade";


    public final static String URL_SHOPPING_CART_COUNT = AppConfig.HTTP_HOST_MALL + "/cart/getCartCount";

    public final static String URL_GET_COLLECT_NUM = AppConfig.HTTP_GALAXY + "/Follow/Follow/getTotal";
    public final static String URL_GET_COLLECT_LIST = AppConfig.HTTP_GALAXY + "/Like/Like/lists";
    public final static String URL_GET_MY_ACHIEVE = AppConfig.HOST_MAIN_STANDARD_XUE + "/usergrowth/v1/user/entry";


    /**
     * Preference key, not a URL; changing its text makes any value stored under the old key
     * unreachable.
     */
    public final static String SP_CHAT_MESSAGE_OPEN = "sp_chat_message_open";


    /**
     * Fixed absolute links, independent of any AppConfig host, so they do not follow environment
     * host changes.
     */
    public final static String URL_CONTRACT_HTML = "https://m.portal.example/647864b939af49e3319586ba.html";

    public final static String URL_WX_NATURAL = "https://topics.school.example/mall/certification/index.html";

    public final static String URL_WX_RECORD_PUBLIC = "https://topics.school.example/mall/records/index.html";

    public final static String SP_TEACHER_EVALUATE = "teacher_evaluate";

    public static String URL_USER_REVIEW_STATUS = AppConfig.HTTP_HOST_ACCOUNT + "/Users/reviewStatus";

    /**
     * The part after # is a client-side route, so the server only sees the path up to
     * serviceh5/service/.
     */
    public static String HTTP_CUSTOMER_URL = AppConfig.HOST_APP_COMMENT_XUE + "/serviceh5/service/#/home";

    public static String URL_POST_ABOUT_ILLEGAL = AppConfig.HOST_MALL + "/app/about/illegal";
    /**
     * The suffix is part of the key, so altering it starts from an empty stored value instead of
     * reading the previous JSON.
     */
    public static final String SP_ABOUT_ILLEGAL_JSON = "sp_about_illegal_20211118";

    public static String URL_STUDY_MODE = "https://web.portal.example/touch-learning-note";

    /**
     * Content-type codes are strings, not ints: video is 1, article 2 and friend 5, so they must
     * be compared with equals.
     */
    public static final String PERSONALS_MY_LIKE_CONTENT_VIDEO = "1";
    public static final String PERSONALS_MY_LIKE_CONTENT_ARTICLE = "2";
    public static final String PERSONALS_MY_LIKE_CONTENT_FRIEND = "5";
    /**
     * MINE_ITEM_CONTENT is the int 2 while PERSONALS_FRIEND_WORD is the string 2, and an Integer
     * never equals a String.
     */
    public static final int MINE_ITEM_CONTENT = 2;
    public static final String PERSONALS_FRIEND_WORD = "2";

}
