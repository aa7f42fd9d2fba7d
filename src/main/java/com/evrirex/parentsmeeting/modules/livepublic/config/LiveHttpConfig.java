package com.evrirex.parentsmeeting.modules.livepublic.config;

import com.evrirex.common.config.AppConfig;

/**
 * 公开课接口地址。
 */
public class LiveHttpConfig {
    /** 未下发地址时使用的多人测试卷页面 */
    public static final String URL_LIVE_MULTI_TEST = AppConfig.HOST_LIVE + "/LiveExam/multiTest";
}
