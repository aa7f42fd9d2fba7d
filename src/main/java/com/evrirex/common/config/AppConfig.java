package com.evrirex.common.config;

/**
 * Build switches and the server hosts of the app.
 * <p>
 * All hosts derive from one domain, so that a single setting points the whole app elsewhere:
 * the system property {@value #HOST_DOMAIN_PROPERTY} read at start-up, or a later call of
 * {@link #applyHostDomain(String)}. Each host is "https://" + a sub-domain + "." + the domain
 * (on a loopback domain: "http://" + the domain + "/" + the sub-domain).
 * The build switches are filled from BuildConfig by the application class.
 */
public class AppConfig {
    /** System property naming the domain all hosts are built on. */
    public static final String HOST_DOMAIN_PROPERTY = "evrirex.host.domain";
    /** Domain used when no setting gives one. */
    public static final String DEFAULT_HOST_DOMAIN = "service-a.example";
    /** HTTP DNS server (host or host:port): system property evrirex.httpdns.host, else the public one. */
    public static String HTTP_DNS_HOST = System.getProperty("evrirex.httpdns.host", "119.29.29.29");

    // ---- build switches, set from BuildConfig at start-up ----
    public static boolean DEBUG = false;
    /** True in a published (release) build. */
    public static boolean isPulish = true;
    public static boolean isTestOn = false;
    /** True once the user accepted the privacy terms. */
    public static boolean privacyOk = false;
    public static boolean IsLive = false;
    /** Whether the screen direction lock of the player is on. */
    public static boolean DIRECTION_LOCK_SWITCH = false;
    public static boolean APP_NO_UPDATE = false;
    public static int APK_TYPE = 1;
    public static String APPLICATION_ID = "";
    public static String APP_SUB_VERSION_CODE = "";
    public static String TINKER_ID = "";
    public static String PLATFORM = "";
    public static long buildTime;

    // ---- keys ----
    public static final String START_LOGIN_RELOGIN = "start_login_relogin";
    public static final String START_LOGIN_FROM_SPLASH = "start_login_from_splash";
    public static final int START_LOGIN_SPLASH = 1;
    public static final String SP_HTTP_PRE_LOG_ID = "sp_http_pre_log_id";

    /** Minimum time in ms between two accepted clicks of a button. */
    private static final int CLICK_DELAY = 500;

    // ---- hosts, derived from the domain ----
    private static String hostDomain;
    public static String HTTP_HOST;
    public static String HTTP_HOST_API;
    public static String HTTP_HOST_APP;
    public static String HTTP_HOST_NEW;
    public static String HTTP_HOST_HOME;
    public static String HTTP_HOST_BFF_HOME;
    public static String HTTP_HOST_MALL;
    public static String HTTP_HOST_MSG;
    public static String HTTP_HOST_CENTER;
    public static String HTTP_HOST_OCENTER;
    public static String HTTP_HOST_ACCOUNT;
    public static String HTTP_HOST_LOGIN;
    public static String HTTP_HOST_IM;
    public static String HTTP_HOST_OPEN;
    public static String HTTP_HOST_UPGRADE;
    public static String HTTP_HOST_OCPX;
    public static String HTTP_HOST_LECTUREPIE;
    public static String HTTP_GALAXY;
    public static String HTTP_TOUCH_HOST;
    public static String HOST_MAIN_STANDARD;
    public static String HOST_MAIN_STANDARD_XUE;
    public static String HOST_MAIN_STANDARD_OLD;
    public static String HOST_LECTUREPIE;
    public static String HOST_STUDY_CENTER;
    public static String HOST_POST_MSG_Report;
    public static String HOST_MALL;
    public static String HOST_LIVE;
    public static String HOST_BIG_LIVE;
    public static String HOST_TEACHER;
    public static String HOST_ACCOUNT;
    public static String HOST_DIANDU_LOGIN;
    public static String HOST_APP_COMMENT;
    public static String HOST_APP_COMMENT_XUE;
    public static String HOST_HB_PROD;
    public static String HOST_HB_DEBUG;
    public static String URL_PROGRESS_LOCK_LOCKSTATUS;
    public static String URL_PROGRESS_LOCK_SENDCODE;
    public static String URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS;

    static {
        String domain = null;
        try {
            domain = System.getProperty(HOST_DOMAIN_PROPERTY);
        } catch (SecurityException ignored) {
            // keep the default
        }
        applyHostDomain(domain);
    }

    /** The domain the hosts are currently built on. */
    public static String getHostDomain() {
        return hostDomain;
    }

    /**
     * Rebuilds every host on the given domain; null or empty restores the default. URLs already
     * built from the old hosts by other classes keep their value.
     */
    public static synchronized void applyHostDomain(String domain) {
        hostDomain = domain == null || domain.trim().isEmpty() ? DEFAULT_HOST_DOMAIN : domain.trim();
        HTTP_HOST = host("www");
        HTTP_HOST_API = host("api");
        HTTP_HOST_APP = host("app");
        HTTP_HOST_NEW = host("i");
        HTTP_HOST_HOME = host("home");
        HTTP_HOST_BFF_HOME = host("bff") + "/home";
        HTTP_HOST_MALL = host("mall");
        HTTP_HOST_MSG = host("msg");
        HTTP_HOST_CENTER = host("center");
        HTTP_HOST_OCENTER = host("ocenter");
        HTTP_HOST_ACCOUNT = host("account");
        HTTP_HOST_LOGIN = host("login");
        HTTP_HOST_IM = host("im");
        HTTP_HOST_OPEN = host("open");
        HTTP_HOST_UPGRADE = host("upgrade");
        HTTP_HOST_OCPX = host("ocpx");
        HTTP_HOST_LECTUREPIE = host("lecture");
        HTTP_GALAXY = host("galaxy");
        HTTP_TOUCH_HOST = host("touch");
        HOST_MAIN_STANDARD = host("gateway");
        HOST_MAIN_STANDARD_XUE = host("gateway-xue");
        HOST_MAIN_STANDARD_OLD = host("gateway-old");
        HOST_LECTUREPIE = host("lecture");
        HOST_STUDY_CENTER = host("studycenter");
        HOST_POST_MSG_Report = host("report");
        HOST_MALL = host("mall");
        HOST_LIVE = host("live");
        HOST_BIG_LIVE = host("biglive");
        HOST_TEACHER = host("teacher");
        HOST_ACCOUNT = host("account");
        HOST_DIANDU_LOGIN = host("diandu");
        HOST_APP_COMMENT = host("h5");
        HOST_APP_COMMENT_XUE = host("h5-xue");
        HOST_HB_PROD = host("hb");
        HOST_HB_DEBUG = host("hb-staging");
        URL_PROGRESS_LOCK_LOCKSTATUS = HOST_MAIN_STANDARD + "/progresslock/v1/lockStatus";
        URL_PROGRESS_LOCK_SENDCODE = HOST_MAIN_STANDARD + "/progresslock/v1/sendCode";
        URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS = HOST_MAIN_STANDARD + "/progresslock/v1/updateLockStatus";
    }

    /**
     * "https://" + sub-domain + "." + domain; on a loopback domain (localhost or 127.0.0.1, with an
     * optional port, as a local test server uses) every host is that server over plain http, with
     * the sub-domain as the first path segment.
     */
    public static String host(String subDomain) {
        if (isLoopbackDomain(hostDomain)) {
            return "http://" + hostDomain + "/" + subDomain;
        }
        return "https://" + subDomain + "." + hostDomain;
    }

    /**
     * Bare host name of a sub-domain (sub-domain + "." + the domain), for code that resolves names
     * itself; on a loopback domain the loopback name.
     */
    public static String hostName(String subDomain) {
        String domain = hostDomain;
        if (isLoopbackDomain(domain)) {
            int colon = domain.lastIndexOf(':');
            return colon > 0 ? domain.substring(0, colon) : domain;
        }
        return subDomain + "." + domain;
    }

    private static boolean isLoopbackDomain(String domain) {
        String name = domain;
        int colon = name.lastIndexOf(':');
        if (colon > 0) {
            name = name.substring(0, colon);
        }
        return "localhost".equals(name) || "127.0.0.1".equals(name);
    }

    /** Minimum time in ms between two accepted clicks, for OnUnDoubleClickListener. */
    public static int getClickDelay() {
        return CLICK_DELAY;
    }
}
