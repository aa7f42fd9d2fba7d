package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

/**
 * Event ids of the plugin room's business logs (the same ids as the old room's
 * {@link com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig}).
 */
public class BusinessLogConfig {
    public static final String LIVE_BUSINESS_THUMB_UP_ENCOURAGE = "live_business_thumb_up_encourage";
    public static final String LIVE_BUSINESS_AI_ENCOURAGE = "live_business_ai_encourage";
    public static final String LIVE_BUSNESS_SIGN_IN = "live_business_sign_in";
    public static final String LIVE_BUSINESS_RECEIVED_CHAT = "live_business_received_chat";
    public static final String LECTURE_CHAT_INTERACTION = "lecture_chat_interaction";
    public static final String LIVE_BUSINESS_FUTURE_COURSE_WARE = "live_business_future_course_ware";
}
