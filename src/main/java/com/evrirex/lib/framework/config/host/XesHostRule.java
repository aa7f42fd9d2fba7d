/*
 * Holds a lookup table from service keys to base addresses, host names or URL paths, built once
 * when the class is initialized. Each key is a public name constant, either alone or joined to one
 * of three suffix constants by plain string concatenation. The result is stored in the public
 * static map. For most services, the unsuffixed key, the ID_1 key and the ID_2 key give the same
 * value, while the ID_3 key points somewhere else. A key with no entry yields null from
 * HashMap.get.
 */
package com.evrirex.lib.framework.config.host;

import java.util.HashMap;

/**
 * Host table: each key is a host name, optionally followed by an environment suffix (ID_1, ID_2, ID_3).
 */
public class XesHostRule {
    /**
     * Read with the entries added at the top of the map: the bare key and the ID_1 and ID_2 keys
     * share one value, and the ID_3 key has its own.
     */
    public static final String HOST_MAIN_STANDARD = "mainUrl";
    // environment suffixes appended to the host keys
    private static final String ID_1 = "10";
    private static final String ID_2 = "20";
    private static final String ID_3 = "30";
    /**
     * Like every other host-name constant below, this is only a map key. The address it resolves
     * to comes from the map entries, not from the constant's text.
     */
    public static final String HOST_XUEYUAN_WEB = "xueyan_web";
    public static final String HOST_APP_COMMENT = "appComment";
    public static final String HOST_XWAPI_WENSU = "xwapi_wensu";
    // 开放组
    public static final String HOST_OPEN_AI = "openai";
    public static final String HOST_WSS_OPEN_AI = "wssopenai";
    public static final String HOST_MONITOR_PROPERTY = "monitorProperty";

    public static final String HOST_HOME = "home";
    public static final String HOST_MALL = "mall";
    public static final String HOST_ACCOUNT = "account";
    public static final String HOST_POST_MSG_Report = "psotMessageReport";
    public static final String HOST_STUDENT_LIVE = "studentBigLive";
    public static final String HOST_HB_DEBUG = "hbDebug";
    public static final String HOST_HB_PROD = "hbProd";
    public static final String HOST_SHARE_PREFIX = "sharePrefix";
    public static final String HOST_LOG_LIVE = "liveLog";
    public static final String HOST_UMS_APP_DJ = "umsApp";
    public static final String HOST_UMS_CHINESE_LOG = "chineseLog";



    /**
     * The values stored under this key are URL paths, not hosts, so they have to be appended to a
     * host taken from another entry before they form a full address.
     */
    public static final String HOST_PSCHAT_CONFIG_URL = "pschat_config_url";
    /**
     * The values stored under this key and HOST_PSCHAT_CONFIG_DEBUG are bare host names with no
     * scheme. They cannot be used as full URLs as they stand.
     */
    public static final String HOST_PSCHAT_CONFIG = "pschat_config";
    public static final String HOST_PSCHAT_CONFIG_DEBUG = "pschat_config_debug";
    public static final String HOST_PSCHAT_LOG = "pschat_log";
    public static final String HOST_PSCHAT_LOG_URL = "pschat_log_url";


    //讲座派对
    public static final String HOST_LECTUREPIE = "lecturepie";

    /**
     * Only the ID_3 form of this key is put into the map. Looking up "mainUrl_xue", or the key
     * with ID_1 or ID_2 appended, returns null.
     */
    public static final String HOST_MAIN_STANDARD_XUE = "mainUrl_xue";
    public static final String HOST_MAIN_STANDARD_OLD = "mainUrl_old";
    public static final String HOST_STUDY_CENTER = "studyCenter";

    public static final String HOST_EXPAPI = "expapi";
    public static final String HOST_GENTLYAPI = "gentlyapi";
    public static final String HOST_TOUCH = "touch";
    public static final String HOST_LIVE = "live";
    public static final String HOST_LIVE_CHINESE = "liveChinese";
    public static final String HOST_RECORD = "record";
    public static final String HOST_TEAMPK = "teampk";
    public static final String HOST_ARTS = "arts";
    /**
     * Like HOST_MAIN_STANDARD_XUE, this key appears in the map only with the ID_3 suffix, so every
     * other form of it returns null.
     */
    public static final String HOST_APP_COMMENT_XUE = "appCommentXue";
    public static final String HOST_ARTS_H5_URL = "artsH5";
    public static final String HOST_PRIMARY_CHINESE = "primaryChinese";
    public static final String HOST_ARTS_WXEN = "artsWXEN";
    public static final String HOST_TEACHER = "laoshi";

    public static final String HOST_API_CENTER = "api_center";

    //讲座专用lecturePie
    public static final String HOST_TEACHER_LEC = "laoshi_lec";

    /**
     * The spelling of the key text is what matters for lookups. Callers must pass this constant,
     * or exactly the same string, to find the entries.
     */
    public static final String HOST_SUTDENT_CHS = "studentChs";
    
    public static final String HOST_ASSEMBLY = "assembly";

    //点读登录地址
    public static final String HOST_DIANDU_LOGIN = "loginNew";

    //im
    public static final String HOST_IMAPP = "imapp";

    public static final String HOST_GROUP_GAME_TCP = "groupGameTcp";
    /**
     * Double-brace initialization creates an anonymous HashMap subclass, and its instance
     * initializer runs all the puts below once, during static initialization. The suffix and name
     * constants are compile-time constants, so they are inlined. If one were made non-constant and
     * declared after this field, it would still be null here and keys like "mainUrlnull" would
     * result. The field is public, static, non-final and an unsynchronized HashMap, so any code
     * can replace it or change entries after startup.
     */
    public static HashMap<String, String> map = new HashMap<String, String>() {
        {
            // Four keys per service: the bare name plus the name with each suffix. Here the first
            // three share an address and the ID_3 entry uses a different host.
            put(HOST_MAIN_STANDARD,
                    "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD + ID_1, "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD + ID_2, "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD + ID_3,"https://api.zone1.edu-alt.example");
            // This is the only entry for HOST_MAIN_STANDARD_XUE. It sits beside the main entries
            // but is keyed as "mainUrl_xue30", not under "mainUrl".
            put(HOST_MAIN_STANDARD_XUE + ID_3, "https://api.zone2.edu-alt.example");


            put(HOST_HOME,
                    "https://home.edu-main.example");
            put(HOST_HOME + ID_1,
                    "https://home.edu-main.example");
            put(HOST_HOME + ID_2,
                    "https://home.edu-main.example");
            // For ID_3, this service is reached as a path on a shared API host, while the other
            // three keys use a dedicated host.
            put(HOST_HOME + ID_3, "https://api.zone2.edu-alt.example/home");
            put(HOST_STUDY_CENTER, "https://i.edu-main.example");
            put(HOST_STUDY_CENTER + ID_1, "https://i.edu-main.example");
            put(HOST_STUDY_CENTER + ID_2, "https://i.edu-main.example");
            put(HOST_STUDY_CENTER + ID_3, "https://i.zone1.edu-alt.example");

            put(HOST_TEACHER_LEC, "https://teacher.edu-main.example");
            put(HOST_TEACHER_LEC + ID_1, "https://teacher.edu-main.example");
            put(HOST_TEACHER_LEC + ID_2, "https://teacher.edu-main.example");
            put(HOST_TEACHER_LEC + ID_3, "https://api.zone1.edu-alt.example");

            
            /**
             * 点读地址
             */
            put(HOST_DIANDU_LOGIN, "https://login.edu-main.example");
            // Unlike most services, each suffix here gets its own value. The bare key uses a
            // dedicated login host, and the ID_1, ID_2 and ID_3 keys each use a "/login" path on a
            // different API host.
            put(HOST_DIANDU_LOGIN + ID_1, "https://api.edu-main.example/login");
            put(HOST_DIANDU_LOGIN + ID_2, "https://api.edu-partner.example/login");
            put(HOST_DIANDU_LOGIN + ID_3, "https://api.zone2.edu-alt.example/login");
            put(HOST_ACCOUNT, "https://account.edu-main.example");
            // Same layout as HOST_DIANDU_LOGIN: a dedicated host for the bare key and an
            // "/account" path on a separate API host for each suffix.
            put(HOST_ACCOUNT + ID_1, "https://api.edu-main.example/account");
            put(HOST_ACCOUNT + ID_2, "https://api.edu-partner.example/account");
            put(HOST_ACCOUNT + ID_3, "https://api.zone2.edu-alt.example/account");

            put(HOST_APP_COMMENT, "https://app.edu-main.example");
            put(HOST_APP_COMMENT + ID_1, "https://app.edu-main.example");
            put(HOST_APP_COMMENT + ID_2, "https://app.edu-main.example");
            put(HOST_APP_COMMENT + ID_3,"https://app.zone1.edu-third.example");
            // Paired with the ID_3 entry above, this gives HOST_APP_COMMENT and
            // HOST_APP_COMMENT_XUE different hosts under the same suffix.
            put(HOST_APP_COMMENT_XUE + ID_3, "https://app.zone2.edu-alt.example");

            put(HOST_MALL, "https://mall.edu-main.example");
            put(HOST_MALL + ID_1, "https://mall.edu-main.example");
            put(HOST_MALL + ID_2, "https://mall.edu-main.example");
            put(HOST_MALL + ID_3, "https://api.zone2.edu-alt.example/mall");

            put(HOST_POST_MSG_Report, "https://booster.edu-main.example");
            put(HOST_POST_MSG_Report + ID_1, "https://booster.edu-main.example");
            put(HOST_POST_MSG_Report + ID_2, "https://booster.edu-main.example");
            put(HOST_POST_MSG_Report + ID_3, "");

            put(HOST_STUDENT_LIVE, "https://studentlive.edu-main.example");
            put(HOST_STUDENT_LIVE + ID_1, "https://studentlive.edu-main.example");
            put(HOST_STUDENT_LIVE + ID_2, "https://studentlive.edu-main.example");
            put(HOST_STUDENT_LIVE + ID_3, "https://studentlive.zone1.edu-alt.example");

            put(HOST_HB_DEBUG, "https://public-test.msg.edu-cdn.example");
            put(HOST_HB_DEBUG + ID_1, "https://public-test.msg.edu-cdn.example");
            put(HOST_HB_DEBUG + ID_2, "https://public-test.msg.edu-cdn.example");
            // The ID_3 debug entry and the ID_3 HOST_HB_PROD entry further down share a host
            // pattern, differing only by the test label in the host name.
            put(HOST_HB_DEBUG + ID_3, "https://msg-test.svc-w.cloud-host.example");

            put(HOST_SHARE_PREFIX, "https://lecture.edu-main.example");
            put(HOST_SHARE_PREFIX + ID_1, "https://lecture.edu-main.example");
            put(HOST_SHARE_PREFIX + ID_2, "https://lecture.edu-main.example");
            put(HOST_SHARE_PREFIX + ID_3, "https://lecture.zone1.edu-third.example");

            // All four keys for this service resolve to the same address, so the suffix makes no
            // difference to the result.
            put(HOST_LOG_LIVE, "https://log.edu-cdn.example");
            put(HOST_LOG_LIVE + ID_1, "https://log.edu-cdn.example");
            put(HOST_LOG_LIVE + ID_2, "https://log.edu-cdn.example");
            put(HOST_LOG_LIVE + ID_3, "https://log.edu-cdn.example");

            put(HOST_UMS_APP_DJ, "https://stats.edu-img.example");
            put(HOST_UMS_APP_DJ + ID_1, "https://stats.edu-img.example");
            put(HOST_UMS_APP_DJ + ID_2, "https://stats.edu-img.example");
            put(HOST_UMS_APP_DJ + ID_3, "https://stats.svc-z.cloud-host.example");

            // The first three entries use plain http, and only the ID_3 entry uses https.
            put(HOST_UMS_CHINESE_LOG, "http://mobilelog.edu-log.example");
            put(HOST_UMS_CHINESE_LOG + ID_1, "http://mobilelog.edu-log.example");
            put(HOST_UMS_CHINESE_LOG + ID_2, "http://mobilelog.edu-log.example");
            put(HOST_UMS_CHINESE_LOG + ID_3, "https://mobilelog.svc-z.cloud-host.example");



            put(HOST_MONITOR_PROPERTY, "https://config.edu-main.example");
            put(HOST_MONITOR_PROPERTY + ID_1, "https://config.edu-main.example");
            put(HOST_MONITOR_PROPERTY + ID_2, "https://config.edu-main.example");
            put(HOST_MONITOR_PROPERTY + ID_3, "https://config.zone1.edu-third.example");

            // 开放组
            put(HOST_OPEN_AI,
                    "https://gateway.ai-open.example");
            // The pattern here is reversed from most services. The ID_1 and ID_2 keys use a
            // different gateway host, and the ID_3 key matches the bare key.
            put(HOST_OPEN_AI + ID_1,
                    "https://ai-gateway.svc-z.cloud-host.example");
            put(HOST_OPEN_AI + ID_2,
                    "https://ai-gateway.svc-z.cloud-host.example");
            put(HOST_OPEN_AI + ID_3, "https://gateway.ai-open.example");

            // This mirrors HOST_OPEN_AI key for key, with the same hosts under a wss scheme, so
            // the two tables should be changed together to stay aligned.
            put(HOST_WSS_OPEN_AI,
                    "wss://gateway.ai-open.example");
            put(HOST_WSS_OPEN_AI + ID_1,
                    "wss://ai-gateway.svc-z.cloud-host.example");
            put(HOST_WSS_OPEN_AI + ID_2,
                    "wss://ai-gateway.svc-z.cloud-host.example");
            put(HOST_WSS_OPEN_AI + ID_3, "wss://gateway.ai-open.example");

            //讲座派对
            put(HOST_LECTUREPIE, "https://talks.edu-main.example");
            put(HOST_LECTUREPIE + ID_1, "https://talks.edu-main.example");
            put(HOST_LECTUREPIE + ID_2, "https://talks.edu-main.example");
            put(HOST_LECTUREPIE + ID_3, "https://talks.zone1.edu-alt.example");

            // The ID_3 path drops the leading "/chatapi" segment. For example, a lookup of
            // "pschat_config_url30" gives "/v4/proxy/config", while "pschat_config_url10" gives
            // "/chatapi/v4/proxy/config".
            put(HOST_PSCHAT_CONFIG_URL, "/chatapi/v4/proxy/config");
            put(HOST_PSCHAT_CONFIG_URL + ID_1, "/chatapi/v4/proxy/config");
            put(HOST_PSCHAT_CONFIG_URL + ID_2, "/chatapi/v4/proxy/config");
            put(HOST_PSCHAT_CONFIG_URL + ID_3, "/v4/proxy/config");

            // These are host names without a scheme or path, matching the bare-host style of
            // HOST_PSCHAT_CONFIG, and only the ID_3 host differs.
            put(HOST_PSCHAT_LOG, "log.edu-cdn.example");
            put(HOST_PSCHAT_LOG + ID_1, "log.edu-cdn.example");
            put(HOST_PSCHAT_LOG + ID_2, "log.edu-cdn.example");
            put(HOST_PSCHAT_LOG + ID_3, "log.svc-z.cloud-host.example");

            // The log path is the same for every suffix, so only the host from HOST_PSCHAT_LOG
            // changes between them.
            put(HOST_PSCHAT_LOG_URL, "/log");
            put(HOST_PSCHAT_LOG_URL + ID_1, "/log");
            put(HOST_PSCHAT_LOG_URL + ID_2, "/log");
            put(HOST_PSCHAT_LOG_URL + ID_3, "/log");

            put(HOST_XUEYUAN_WEB, "https://research.edu-main.example");
            put(HOST_XUEYUAN_WEB + ID_1, "https://research.edu-main.example");
            put(HOST_XUEYUAN_WEB + ID_2, "https://research.edu-main.example");
            put(HOST_XUEYUAN_WEB + ID_3, "https://research.zone1.edu-alt.example");

            // The first three values include an "/upload" path on the main API host, while the
            // ID_3 value is a host with no path. Code that appends a path to this value gets
            // different full URLs depending on the suffix.
            put(HOST_API_CENTER, "https://api.edu-main.example/upload");
            put(HOST_API_CENTER + ID_1, "https://api.edu-main.example/upload");
            put(HOST_API_CENTER + ID_2, "https://api.edu-main.example/upload");
            put(HOST_API_CENTER + ID_3, "https://upload.svc-z.cloud-host.example");

            // As with HOST_API_CENTER, the first three values are a path on the main API host,
            // while the ID_3 value is a separate host with no path.
            put(HOST_GENTLYAPI,
                    "https://api.edu-main.example/gentlyapi");
            put(HOST_GENTLYAPI + ID_1,
                    "https://api.edu-main.example/gentlyapi");
            put(HOST_GENTLYAPI + ID_2,
                    "https://api.edu-main.example/gentlyapi");
            put(HOST_GENTLYAPI + ID_3, "https://gentlyapi.zone1.edu-alt.example");

            put(HOST_TOUCH,
                    "https://touch.edu-main.example");
            put(HOST_TOUCH + ID_1,
                    "https://touch.edu-main.example");
            put(HOST_TOUCH + ID_2,
                    "https://touch.edu-main.example");
            put(HOST_TOUCH + ID_3,
                    "https://touch.zone1.edu-third.example");

            // HOST_TEACHER and HOST_TEACHER_LEC share the same value for the bare, ID_1 and ID_2
            // keys and differ only in their ID_3 entries.
            put(HOST_TEACHER,
                    "https://teacher.edu-main.example");
            put(HOST_TEACHER + ID_1,
                    "https://teacher.edu-main.example");
            put(HOST_TEACHER + ID_2,
                    "https://teacher.edu-main.example");
            put(HOST_TEACHER + ID_3, "https://teacher.zone1.edu-third.example");

            put(HOST_EXPAPI,
                    "https://expapi.edu-main.example");
            put(HOST_EXPAPI + ID_1,
                    "https://expapi.edu-main.example");
            put(HOST_EXPAPI + ID_2,
                    "https://expapi.edu-main.example");
            put(HOST_EXPAPI + ID_3, "https://expapi.zone1.edu-third.example");

            put(HOST_TEAMPK,
                    "https://student.edu-main.example");
            put(HOST_TEAMPK + ID_1,
                    "https://student.edu-main.example");
            put(HOST_TEAMPK + ID_2,
                    "https://student.edu-main.example");
            put(HOST_TEAMPK + ID_3, "https://student.zone1.edu-third.example");

            put(HOST_ARTS,
                    "https://app.arts.edu-main.example");
            put(HOST_ARTS + ID_1,
                    "https://app.arts.edu-main.example");
            put(HOST_ARTS + ID_2,
                    "https://app.arts.edu-main.example");
            put(HOST_ARTS + ID_3, "https://app.arts.zone1.edu-third.example");

            put(HOST_RECORD,
                    "https://record.edu-main.example");
            put(HOST_RECORD + ID_1,
                    "https://record.edu-main.example");
            put(HOST_RECORD + ID_2,
                    "https://record.edu-main.example");
            put(HOST_RECORD + ID_3, "https://record.zone1.edu-third.example");

            put(HOST_LIVE,
                    "https://live.edu-main.example");
            put(HOST_LIVE + ID_1,
                    "https://live.edu-main.example");
            put(HOST_LIVE + ID_2,
                    "https://live.edu-main.example");
            put(HOST_LIVE + ID_3,"https://live.zone1.edu-third.example");

            put(HOST_LIVE_CHINESE,
                    "https://live.lang.edu-main.example");
            put(HOST_LIVE_CHINESE + ID_1,
                    "https://live.lang.edu-main.example");
            put(HOST_LIVE_CHINESE + ID_2,
                    "https://live.lang.edu-main.example");
            put(HOST_LIVE_CHINESE + ID_3, "https://live.lang.zone1.edu-third.example");

            put(HOST_ARTS_H5_URL,
                    "https://static.arts.edu-main.example");
            put(HOST_ARTS_H5_URL + ID_1,
                    "https://static.arts.edu-main.example");
            put(HOST_ARTS_H5_URL + ID_2,
                    "https://static.arts.edu-main.example");
            put(HOST_ARTS_H5_URL + ID_3, "https://static.arts.zone1.edu-third.example");

            put(HOST_PRIMARY_CHINESE,
                    "https://app.lang.edu-main.example");
            put(HOST_PRIMARY_CHINESE + ID_1,
                    "https://app.lang.edu-main.example");
            put(HOST_PRIMARY_CHINESE + ID_2,
                    "https://app.lang.edu-main.example");
            put(HOST_PRIMARY_CHINESE + ID_3, "https://app.lang.zone1.edu-third.example");

            put(HOST_ARTS_WXEN,
                    "https://en.arts.edu-main.example");
            put(HOST_ARTS_WXEN + ID_1,
                    "https://en.arts.edu-main.example");
            put(HOST_ARTS_WXEN + ID_2,
                    "https://en.arts.edu-main.example");
            put(HOST_ARTS_WXEN + ID_3, "https://en.arts.zone1.edu-third.example");

            // The ID_3 entry comes after a blank line but still follows the usual four-key layout.
            put(HOST_SUTDENT_CHS,
                    "https://student.lang.edu-main.example");
            put(HOST_SUTDENT_CHS + ID_1,
                    "https://student.lang.edu-main.example");
            put(HOST_SUTDENT_CHS + ID_2,
                    "https://student.lang.edu-main.example");

            put(HOST_SUTDENT_CHS + ID_3, "https://student.lang.zone1.edu-third.example");



            put(HOST_ASSEMBLY,
                    "https://assembly.edu-main.example");
            put(HOST_ASSEMBLY + ID_1,
                    "https://assembly.edu-main.example");
            put(HOST_ASSEMBLY + ID_2,
                    "https://assembly.edu-main.example");
            put(HOST_ASSEMBLY + ID_3, "https://assembly.zone1.edu-third.example");


            // Every key for this service resolves to the same host.
            put(HOST_IMAPP, "https://imapp.edu-main.example");
            put(HOST_IMAPP + ID_1, "https://imapp.edu-main.example");
            put(HOST_IMAPP + ID_2, "https://imapp.edu-main.example");
            put(HOST_IMAPP + ID_3, "https://imapp.edu-main.example");

            // As with HOST_IMAPP, all four keys share one value even though the name suggests a
            // TCP endpoint. The stored value carries an https scheme.
            put(HOST_GROUP_GAME_TCP, "https://groupgame.edu-main.example");
            put(HOST_GROUP_GAME_TCP + ID_1, "https://groupgame.edu-main.example");
            put(HOST_GROUP_GAME_TCP + ID_2, "https://groupgame.edu-main.example");
            put(HOST_GROUP_GAME_TCP + ID_3, "https://groupgame.edu-main.example");

            // The first three values match those of HOST_MAIN_STANDARD. Only the ID_3 value uses
            // its own host.
            put(HOST_MAIN_STANDARD_OLD, "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD_OLD + ID_1, "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD_OLD + ID_2, "https://api.edu-main.example");
            put(HOST_MAIN_STANDARD_OLD + ID_3, "https://api.edu-third.example");

            // The ID_3 entry moves to another host, like HOST_HB_DEBUG's ID_3 entry.
            put(HOST_HB_PROD, "https://school.msg.edu-cdn.example");
            put(HOST_HB_PROD + ID_1, "https://school.msg.edu-cdn.example");
            put(HOST_HB_PROD + ID_2, "https://school.msg.edu-cdn.example");
            put(HOST_HB_PROD + ID_3, "https://msg.svc-w.cloud-host.example");

            // Like HOST_PSCHAT_LOG, these values are bare host names. The config and debug keys
            // share a host for the bare, ID_1 and ID_2 forms and split only at ID_3.
            put(HOST_PSCHAT_CONFIG, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG + ID_1, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG + ID_2, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG + ID_3, "chatconf.svc-w.cloud-host.example");

            put(HOST_PSCHAT_CONFIG_DEBUG, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG_DEBUG + ID_1, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG_DEBUG + ID_2, "api2.edu-main.example");
            put(HOST_PSCHAT_CONFIG_DEBUG + ID_3, "chatconf-test.svc-w.cloud-host.example");

            // All four keys resolve to the same external host, so choosing a suffix does not
            // change the address for this service.
            put(HOST_XWAPI_WENSU, "https://partner-api.edu-alt.example");
            put(HOST_XWAPI_WENSU + ID_1, "https://partner-api.edu-alt.example");
            put(HOST_XWAPI_WENSU + ID_2, "https://partner-api.edu-alt.example");
            put(HOST_XWAPI_WENSU + ID_3, "https://partner-api.edu-alt.example");

        }
    };
}
