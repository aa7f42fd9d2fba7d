package com.evrirex.parentsmeeting.modules.livevideo.message.config;

public class LiveMessageConfig {
    /** Chat nick prefix of the counselor teacher (the teacher's is "t_"). */
    public static final String COUNTTEACHER_PREFIX = "f_";
}
