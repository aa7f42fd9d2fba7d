/*
 * Builds classroom-entry URLs: a bizId of 2 selects the HTTP_LECTURE host and any other value
 * selects HTTP_HOST, each joined to a fixed path. The getters concatenate at call time, so they
 * follow any reassignment of the non-final host fields. The final URLs below are fixed once, when
 * the class initializes.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 描述：直播接口类
 * <p>
 */
public abstract class LiveInterConfig {

    public static String HTTP_HOST = AppHostInfo.getHostStudentLive();
    public static String HTTP_LECTURE = AppConfig.HTTP_HOST_LECTUREPIE;
    public static String LIVE_ENTER = "/v1/student/classroom/plan/enter";
    public static String LIVE_PLAY_BACK_ENTER = "/v1/student/classroom/playback/enter";
    public static String LIVE_ENTER_AFTER_LOGIN = "/v1/student/classroom/plan/enterRetry";
    public static String LIVE_PLAY_BACK_ENTER_AFTER_LOGIN = "/v1/student/classroom/playback/enterRetry";
    /**
     * Joined with the HTTP_HOST value current at class initialization, and not rebuilt if
     * HTTP_HOST later changes.
     */
    public final static String URL_MODULE_INIT = HTTP_HOST + "/v1/student/classroom/initModule";//初始化模块


    // 直播获取用户状态
    public static final String LIVE_PLAY_BACK_GET_COURSESTATUS = HTTP_HOST + "/v1/student/duration/stuCourseStatus";

    /**
     * Example: getLiveEnter(2) returns HTTP_LECTURE + "/v1/student/classroom/plan/enter", while
     * getLiveEnter(0) or 1 use HTTP_HOST with the same path.
     */
    public static String getLiveEnter(int bizId) {
        if (bizId == 2) {
            return HTTP_LECTURE + LIVE_ENTER;
        }
        return HTTP_HOST + LIVE_ENTER;
    }

    public static String getLiveBackEnter(int bizId) {
        if (bizId == 2) {
            return HTTP_LECTURE + LIVE_PLAY_BACK_ENTER;
        }
        return HTTP_HOST + LIVE_PLAY_BACK_ENTER;
    }

    public static String getLiveEnterAfterLogin(int bizId) {
        if (bizId == 2) {
            return HTTP_LECTURE + LIVE_ENTER_AFTER_LOGIN;
        }
        return HTTP_HOST + LIVE_ENTER_AFTER_LOGIN;
    }

    public static String getLiveBackEnterAfterLogin(int bizId) {
        if (bizId == 2) {
            return HTTP_LECTURE + LIVE_PLAY_BACK_ENTER_AFTER_LOGIN;
        }
        return HTTP_HOST + LIVE_PLAY_BACK_ENTER_AFTER_LOGIN;
    }

}
