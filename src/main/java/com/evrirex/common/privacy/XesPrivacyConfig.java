/*
 * Holds the constants the privacy flow shares: preference keys, the bundled protocol version, the
 * display names of the agreements, and the web and bundled-asset addresses that XesPrivacyUtils
 * and the privacy screens load. The message strings are built once, when the class initializes,
 * from SDKInfo.appName, so they carry whatever value it holds at that moment.
 */
package com.evrirex.common.privacy;

import com.evrirex.lib.framework.config.SDKInfo;

public class XesPrivacyConfig {

    //自定义隐私协议
    public static final String XES_PRIVACY_ALERT_FLAG = "xes_app_common_privacy_alert_flag";
    public static final String XES_PRIVACY_ALERT = "1";
    public static final String XES_PRIVACY_ALERT_IS_FIRST = "xes_app_common_privacy_is_first";

    public static final String XES_PRIVACY_YOUNGER_MESSAGE = "由于您未满14岁，请确保获取监护人的同意后，再使用" + SDKInfo.appName + "APP。详情请参见《儿童个人信息保护规则》";

    /**
     * This and XES_PRIVACY_USER_NAME are not final, so they can be replaced at runtime; the app
     * name is joined in only at class initialization.
     */
    public static String XES_PRIVACY_TOUR_MESSAGE = SDKInfo.appName + "将采用互联网业内的标准技术措施和数据安全措施保护您的个人信息安全。\n" +
            "在仅浏览的模式下，我们可能会申请系统设备权限收集日志信息，用于排查相关问题，并申请存储权限，用于下载及缓存相关文件。您可以查看用《" + SDKInfo.appName + "用户协议》、《用户个人信息保护政策》和《儿童个人信息保护规则》查看您享有的权益和相应条款。" +
            "\n上述权限以及摄像头、麦克风、相册、存储空间这些敏感权限均不会默认或强制开启收集信息。" +
            "\n您的信任对我们非常重要！若您仍不同意本隐私政策，将会影响您的使用体验。";

    public static String XES_PRIVACY_USER_NAME = "《"+ SDKInfo.appName +"用户协议》";

    //隐私协议版本
    public static final int XES_PRIVACY_VESION_LOCAL = 6;

    public static final String XES_PRIVACY_NAME = "《用户个人信息保护政策》";
    public static final String XES_PRIVACY_YOUNGER_NAME = "《儿童个人信息保护规则》";
    public static final String XES_PRIVACY_NET_HTML = "https://app.example/mall-privacy/privacy";
    public static final String XES_PRIVACY_LOCAL_HTML = "file:///android_asset/privacy/privacy.html";
    //补充说明
    public static final String XES_PRIVACY_NOTICE = "将会影响您的使用体验";
    //儿童模式
    public static final String XES_YOUNGER_NET_HTML = "https://app.example/childrenagreement/";
    public static final String XES_YOUNGER_LOCAL_HTML = "file:///android_asset/privacy/childrenagreement.html";

    //用户协议
    public static final String XES_PRIVACY_USER_LOCAL_HTML = "file:///android_asset/agreement/useragreement.html";
    public static final String XES_PRIVACY_USER_NET_HTML = "https://zt.example/registration_agreement.html";
    /**
     * Same route path that checkPrivacyAlert opens for the update prompt.
     */
    public static final String XES_PRIVACY_PATH = "/xescommon/privacy";
    /**
     * Values stored under XES_PRIVACY_LOOK_UP; hasConfirmedPrivacy treats only LOOK_UP_AGREE as
     * consent, and a missing entry reads as 0, which matches neither.
     */
    public static final int LOOK_UP_ONLY = 1;//仅查看
    public static final int LOOK_UP_AGREE = 2;//已同意
    public static final String XES_PRIVACY_LOOK_UP = "xes_app_privacy_look_up";

}
