package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config;

import com.evrirex.common.config.AppConfig;

/**
 * 小组课 RTC 视频的接口地址。
 */
public class RTCVideoConfig {
    /** 提交语音测评 */
    public static final String LIVE_HTTP_SUBMIT_VOICE_TEST = AppConfig.HOST_LIVE + "/v1/student/groupclass/voiceTest/submit";
}
