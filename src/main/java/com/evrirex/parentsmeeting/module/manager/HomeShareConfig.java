/*
 * Holds the shared-preference key names and home tab indexes used across the home module.
 */
package com.evrirex.parentsmeeting.module.manager;

/**
 * 配置一些常用的字段
 */
public class HomeShareConfig {
    public final static String SP_INSTALL_FIRST_YOUNGER_ALERT_FLAG = "sp_install_first_younger_alert_flag";

    /**
     * Flag value meant to be stored under the younger-alert key.
     */
    public final static int YOUNGER_ALERT_FLAG_OK = 1;


    /**
     * Home 首页tab的缓存数据
     */
    public final static String SP_HOME_TAB_CACHE = "sp_home_tab_cache";

    public final static String SP_GUIDE_FIND_KEY_ID_VERSION_80001 = "sp_guide_find_key_id_version_80001";

    public final static  String SP_GUIDE_HOME_KEY_ID_VERSION_80001 = "sp_guide_home_key_id_version_80001";

    public final static  String SP_NEW_FIND_KEY_ID_VERSION_80001 = "sp_new_find_key_id_version_80001";

    /**
     * 首页tab定义好
     */
    public final static int HOME_TAB_MAIN = 0;
    /**
     * Tab indexes as plain ints; none is defined for 4, so the book tab is 5 and not the next
     * number after the mine tab.
     */
    public final static int HOME_TAB_DISCOVERY = 1;
    public final static int HOME_TAB_STUDY = 2;
    public final static int HOME_TAB_MINE = 3;
    public final static int HOME_TAB_BOOK = 5;
}
