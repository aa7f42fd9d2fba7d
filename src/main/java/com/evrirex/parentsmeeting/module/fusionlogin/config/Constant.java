/*
 * Holds the full request URLs for the fusion login flow. Each one is built once, when the class
 * loads, by adding a fixed path to one of three hosts from AppConfig: the login host for login,
 * display rules and OAID reporting; the account host for user info; and the API host for city,
 * grade and invite calls.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.config;

import com.evrirex.common.config.AppConfig;

/**
 * 融合登录接口地址. Hosts come from {@link AppConfig}.
 */
public class Constant {

    /**
     * 用账号SDK返回的code换取应用登录信息
     */
    public static final String REAL_LOGIN = AppConfig.HTTP_HOST_LOGIN + "/v1/fusion/login";

    /**
     * 登录后的展示规则（收集页面流程）
     */
    public static final String GET_DISPLAY_RULE = AppConfig.HTTP_HOST_LOGIN + "/v1/fusion/displayRule";

    /**
     * 刷新用户信息
     */
    public static final String UPDATE_USER_INFO = AppConfig.HTTP_HOST_ACCOUNT + "/v1/user/info";

    /**
     * 根据经纬度获取城市
     */
    public static final String GET_CITY_INFO = AppConfig.HTTP_HOST_API + "/v1/area/cityByLocation";

    /**
     * 根据省份获取年级列表
     */
    public static final String GET_GRADES_PROVINCE = AppConfig.HTTP_HOST_API + "/v1/grade/listByProvince";

    /**
     * 上报设备 OAID
     */
    public static final String SET_DEVICE_OAID = AppConfig.HTTP_HOST_LOGIN + "/v1/device/oaid";

    /**
     * 邀请人活动信息
     */
    public static final String URL_INVITE_APP_REFERRER = AppConfig.HTTP_HOST_API + "/v1/invite/referrer";

    /**
     * 绑定邀请人
     */
    public static final String URL_INVITE_APP_BIND = AppConfig.HTTP_HOST_API + "/v1/invite/bind";

    /**
     * 绑定邀请人（设置密码页）
     */
    public static final String URL_INVITE_APP_BIND_NEW = AppConfig.HTTP_HOST_API + "/v2/invite/bind";

    /**
     * Private, so the class only holds static strings and is never instantiated.
     */
    private Constant() {
    }
}
