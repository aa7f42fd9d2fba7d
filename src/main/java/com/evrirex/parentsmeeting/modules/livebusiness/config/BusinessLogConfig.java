/*
 * Constant strings used as event ids, with no state or methods, so callers only read these fields.
 * Eight of the nine values share the prefix live_business_, while LECTURE_CHAT_INTERACTION uses
 * lecture_ instead.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

/**
 * Event ids of the live-room business logs.
 */
public class BusinessLogConfig {
    public static final String LIVE_BUSNESS_SIGN_IN = "live_business_sign_in";
    public static final String LIVE_BUSNESS_VOTE = "live_business_vote";
    public static final String LIVE_BUSINESS_AI_COURSE_WARE = "live_business_ai_course_ware";
    public static final String LIVE_BUSINESS_AI_ENCOURAGE = "live_business_ai_encourage";
    public static final String LIVE_BUSINESS_FUTURE_COURSE_WARE = "live_business_future_course_ware";
    public static final String LIVE_BUSINESS_LIKES = "live_business_likes";
    public static final String LIVE_BUSINESS_RECEIVED_CHAT = "live_business_received_chat";
    public static final String LIVE_BUSINESS_THUMB_UP_ENCOURAGE = "live_business_thumb_up_encourage";
    public static final String LECTURE_CHAT_INTERACTION = "lecture_chat_interaction";
}
