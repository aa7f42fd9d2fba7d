package com.evrirex.lib.framework.config;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Identity and agreement pages of the running app variant. The application sets the fields at
 * start-up; the agreement pages default to pages under the app-comment host.
 */
public class AppBaseInfo {

    public static String psAppId = "";
    public static String secretKey = "";
    public static String monitorAppId = "";
    public static String shareIconUrl = "";
    /** Version of the privacy agreement shipped with this build. */
    public static int privacyVer = 1;
    /** Configuration key under which the server publishes the current privacy version. */
    public static String privacyKey = "privacy_version";
    /** User agent token added to web views. */
    public static String webUa = "xesApp";

    public static String privacyHtml;
    public static String userAgreement;
    public static String childrenAgreement;

    public static boolean isSubjectApp() {
        return APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId);
    }

    public static boolean isHighSchoolApp() {
        return APPInfoConfig.HIGH_SCHOOL_APPID.equals(SDKInfo.businessLineId);
    }

    public static boolean isWxAPP() {
        return APPInfoConfig.WX_APPID.equals(SDKInfo.businessLineId);
    }

    private static String page(String configured, String path, boolean withUa) {
        String url = configured != null ? configured : AppHostInfo.getHostAppComment() + path;
        return withUa ? uaCheck(url) : url;
    }

    /** The privacy policy page; with withUa the app's ua parameter is appended. */
    public static String getPrivacyHtml(boolean withUa) {
        return page(privacyHtml, "/agreement/privacy.html", withUa);
    }

    public static String getUserAgreement(boolean withUa) {
        return page(userAgreement, "/agreement/user.html", withUa);
    }

    public static String getChildrenAgreement(boolean withUa) {
        return page(childrenAgreement, "/agreement/children.html", withUa);
    }

    /**
     * The app's user agent token; with a leading space when it is appended to an existing user
     * agent string.
     */
    public static String getWebUa(boolean withLeadingSpace) {
        return withLeadingSpace ? " " + webUa : webUa;
    }

    /**
     * Appends the app's ua parameter to a http(s) url of the app's own domains that lacks it.
     */
    public static String uaCheck(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter("ua") != null) {
            return url;
        }
        String host = uri.getHost();
        if (host == null || !host.endsWith(".example")) {
            return url;
        }
        return uri.buildUpon().appendQueryParameter("ua", webUa).build().toString();
    }

    public static int getPrivacyVer() {
        return privacyVer;
    }

    public static String getPrivacyKey() {
        return privacyKey;
    }

    public static String getPsAppId() {
        return psAppId;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static String getShareUrl() {
        return shareIconUrl;
    }

    public static String getMonitorAppIdId() {
        return monitorAppId;
    }
}
