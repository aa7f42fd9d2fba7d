package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

// @gen
public class MsgConfig {
    public static final String USE_LONG_LINK = "use_long_link";
    public static final String APP_VERSION = "app_version";
}
