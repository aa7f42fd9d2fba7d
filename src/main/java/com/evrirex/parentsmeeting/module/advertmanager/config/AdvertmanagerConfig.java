/*
 * Holds the ad service endpoints, the two slot ids and the storage key for the cached splash ad.
 */
package com.evrirex.parentsmeeting.module.advertmanager.config;

import com.evrirex.common.config.AppConfig;

/**
 * 广告配置：接口地址和广告位
 */
public class AdvertmanagerConfig {

    /**
     * 广告查询
     */
    public static final String URL_ADVERTMANAGER_ADS_V1_SEARCH = AppConfig.HTTP_HOST_API + "/ads/v1/search";

    /**
     * 新用户赠送领取
     */
    public static final String URL_USER_GIFT_RECEIVE = AppConfig.HTTP_HOST_API + "/ads/v1/gift/receive";

    /**
     * 广告位：启动闪屏
     */
    public static final String ADSLOT_FLASH = "1";

    /**
     * 广告位：首页弹窗
     */
    public static final String ADSLOT_HOME_POPUP = "7";

    /**
     * 闪屏广告缓存（JSON）的存储键
     */
    public static final String SP_KEY_FLASH_ADVERT = "sp_flash_advert_json";

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private AdvertmanagerConfig() {
    }
}
