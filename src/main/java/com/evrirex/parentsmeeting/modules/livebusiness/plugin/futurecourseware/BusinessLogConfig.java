package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

/**
 * BusinessLogConfig
 */
public class BusinessLogConfig {
    public static java.lang.String LIVE_BUSINESS_THUMB_UP_ENCOURAGE;
    public static java.lang.String LIVE_BUSINESS_AI_ENCOURAGE;
    public static java.lang.String LIVE_BUSNESS_SIGN_IN;
    public static java.lang.String LIVE_BUSINESS_RECEIVED_CHAT;
    public static java.lang.String LECTURE_CHAT_INTERACTION;
    public static java.lang.String LIVE_BUSINESS_FUTURE_COURSE_WARE;
}
