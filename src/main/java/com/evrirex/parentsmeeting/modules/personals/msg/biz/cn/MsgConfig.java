package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn;

/**
 * Settings of the message channel.
 */
public class MsgConfig {

    /** True: messages come over the long-lived channel; false: through push. */
    public static boolean USE_LONG_LINK = true;

    /** Version of the message protocol sent with each message. */
    public static final String APP_VERSION = "4";

    private MsgConfig() {
    }
}
