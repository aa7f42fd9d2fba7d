package com.evrirex.parentsmeeting.modules.livepublic.message.config;

/**
 * 聊天消息的发送者前缀。
 */
public class LiveMessageConfig {
    /** 主讲老师 */
    public static final String TEACHER_PREFIX = "t_";
    /** 辅导老师 */
    public static final String COUNTTEACHER_PREFIX = "f_";
}
