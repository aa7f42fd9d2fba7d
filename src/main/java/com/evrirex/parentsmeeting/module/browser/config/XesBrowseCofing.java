/*
 * Holds constants for the browser module: the cookie names the app writes, the list of those names
 * used to tell the app's own cookies apart from others, and arrays of host names and URL scheme
 * prefixes. Entries in the host arrays mix dot-prefixed domains and full host names.
 */
package com.evrirex.parentsmeeting.module.browser.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XesBrowseCofing {

    public static final int MENU_SHARE = 2;

    /**
     * These values must equal the names written by syncWebLoginInner, which spells several of them
     * out as literals instead of using these constants.
     */
    public static final String COOKIE_KEY_TAL_TOKEN = "tal_token";
    public static final String COOKIE_KEY_TAL_TOKEN_YK = "tal_token_xwyk";
    public static final String COOKIE_KEY_ISAPP = "is_app";
    public static final String COOKIE_KEY_STUID = "stu_id";
    public static final String client_IDENTIFIER = "identifierForClient";
    public static final String client_sessionid = "client_sessionid";
    /**
     * Grade and region ids are stored under these header-style names, and only when a selection
     * exists.
     */
    public static final String client_GRADE = "X-Grade";
    public static final String client_REGION = "X-Region";

    /**
     * Names of all eight cookies the sync code sets itself; removeHostCookie drops any cookie
     * whose trimmed name is here and restores the rest, so adding a name makes removal discard
     * that cookie. The field is final but the ArrayList it holds can still be changed.
     */
    public static final List<String> COOKIE_KEYS = new ArrayList<String>(Arrays.asList(
            COOKIE_KEY_STUID,
            COOKIE_KEY_ISAPP,
            COOKIE_KEY_TAL_TOKEN_YK,
            COOKIE_KEY_TAL_TOKEN,
            client_sessionid,
            client_GRADE,
            client_REGION,
            client_IDENTIFIER));

    /*需要设置Cookie的域名*/
    public static String[] LOGIN_HOST_DEFAULT = new String[]{
            ".quality-learn.example",
            ".edu-portal.example",
            ".class-center.example",
            ".private-tutor.example",
            ".test-live-class.example",
            ".literacy-hub.example",
            ".platform.video-course.example",
            ".live-class.example",

            ".premium-class.example",
            ".language-coach.example",
            ".kids-reading.example",
            ".kids-reading-app.example",

            "test-login.group-account.example",
            "login.group-account.example",
            "chat.sobot.com",
            ".future-school.example",
            "login.video-course.example",
            "test-login.video-course.example",
    };

    /*白名单HOST*/
    public static String[] WHITE_HOST = new String[]{
            ".quality-learn.example",
            ".literacy-hub.example",
            ".edu-portal.example",
            ".static-images.example",
            ".qceit.org.cn",
            ".dadaabc.com",
            ".group-account.example",
            ".duiba.com",
            ".class-center.example",
            ".private-tutor.example",
            ".test-live-class.example",
            ".live-class.example",

            ".premium-class.example",
            ".language-coach.example",
            "chat.sobot.com",
            ".book-store.example",
            ".changingedu.com",
            ".qiyukf.com",
            ".wjx.com",
            ".qz100.com",
            ".wenjuan.com",
            "assets.mental-math.example",
            ".platform.video-course.example",
            ".future-school.example",
            "login.video-course.example",
            "test-login.video-course.example",
            ".kids-reading-app.example"
    };

    /**
     * URL scheme prefixes, each ending in "://"; the array reference is final, but its elements
     * can still be replaced.
     */
    public static final String[] SCHEME_LIST = new String[]
            {
                    "wangxiaoxhsw://",
                    "xhsw://",
                    "wangxiaoxhyw://",
                    "xhyw://",
                    "wangxiaoxhyy://",

                    "monkeyabc://",
                    "monkeyoral://",
                    "xiaosouti://",
                    "xes1v1://",

                    "tmall://",

                    "weixin://",
            };
}
