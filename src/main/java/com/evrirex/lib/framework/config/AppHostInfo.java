package com.evrirex.lib.framework.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.host.XesHostRule;

import java.net.URI;

/**
 * Server hosts, read from the {@link XesHostRule} table. The environment suffix ("10", "20" or
 * "30", see XesHostRule) chooses the variant; without one, or when the variant is missing, the
 * bare key is used. The app's hosts (the named getters) go under {@link AppConfig}'s domain.
 */
public class AppHostInfo {

    private static volatile String sHostSuffix = "";

    public static void setHostSuffix(String suffix) {
        sHostSuffix = suffix == null ? "" : suffix;
    }

    public static String getHost(String key) {
        String value = null;
        if (!sHostSuffix.isEmpty()) {
            value = XesHostRule.map.get(key + sHostSuffix);
        }
        if (value == null || value.isEmpty()) {
            value = XesHostRule.map.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * Puts a table host under the one domain of {@link AppConfig}, as its own hosts are: the first
     * label of the host name is the sub-domain ("https://partner-api.edu-alt.example/x" gives
     * AppConfig.host("partner-api") + "/x"). Other schemes (web sockets) are kept as they are.
     */
    private static String onHostDomain(String url) {
        if (!url.startsWith("http")) {
            return url;
        }
        URI uri = URI.create(url);
        String name = uri.getHost();
        return AppConfig.host(name.substring(0, name.indexOf('.'))) + (uri.getRawPath() == null ? "" : uri.getRawPath());
    }

    public static String getHostStudentLive() {
        return onHostDomain(getHost(XesHostRule.HOST_STUDENT_LIVE));
    }

    public static String getHostXueyanWeb() {
        return onHostDomain(getHost(XesHostRule.HOST_XUEYUAN_WEB));
    }

    public static String getHostStudyCenter() {
        return onHostDomain(getHost(XesHostRule.HOST_STUDY_CENTER));
    }

    public static String getHostTeacherLec() {
        return onHostDomain(getHost(XesHostRule.HOST_TEACHER_LEC));
    }

    /** The partner API (the mall's teacher lists), under AppConfig's domain like the mall host. */
    public static String getHostXWAPI() {
        return onHostDomain(getHost(XesHostRule.HOST_XWAPI_WENSU));
    }

    public static String getHostSharePrefix() {
        return onHostDomain(getHost(XesHostRule.HOST_SHARE_PREFIX));
    }

    public static String getXueHostMainStandard() {
        String host = getHost(XesHostRule.HOST_MAIN_STANDARD_XUE);
        return onHostDomain(host.isEmpty() ? getHost(XesHostRule.HOST_MAIN_STANDARD) : host);
    }

    public static String getHostMainStandard() {
        return onHostDomain(getHost(XesHostRule.HOST_MAIN_STANDARD));
    }

    public static String getHostWSSOpenAi() {
        return getHost(XesHostRule.HOST_WSS_OPEN_AI);
    }

    public static String getHostAppComment() {
        return onHostDomain(getHost(XesHostRule.HOST_APP_COMMENT));
    }
}
