/*
 * Builds the RTC settings for a group class from a plugin configuration JSON string and the
 * lesson's plan and course info. The constructor fixes the broadcaster role, then fills the audio
 * setup and the content-inspection (screenshot) setup through base-class setters. Audio starts at
 * 16000 in call mode; config keys can switch it to music mode or change the bitrate. Screenshots
 * are enabled when either the client or the server flag is "1". One or two inspect modes are
 * listed depending on which of those flags are set.
 */
package com.evrirex.base.live.rtc.strategy;

import android.text.TextUtils;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import org.json.JSONObject;

public class GroupClassStrategy extends BaseStrategy {

    public GroupClassStrategy(String pluginConfigJson, PlanInfoProxy planInfoProxy, CourseInfoProxy courseInfoProxy) {
        super();
        setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
        setAudioMode(pluginConfigJson);
        setScreenShotConfig(pluginConfigJson,planInfoProxy,courseInfoProxy);
    }

    /**
     * 麦克风配置
     * @param pluginConfigJson
     */
    private void setAudioMode(String pluginConfigJson) {
        // Starts from 16000 in call mode; each part is changed below only when its config key is
        // present.
        AudioConfiguration audioConfiguration = new AudioConfiguration(16000, RTCEngine.RTCAudioMode.Mode_Call);
        String enableCastScreen = LivePluginConfigUtil.getStringValue(pluginConfigJson, "enableCastScreen");
        // Only the exact string "1" switches to music mode; any other value, or a missing key,
        // keeps call mode.
        if (!TextUtils.isEmpty(enableCastScreen) && "1".equals(enableCastScreen)) {
            audioConfiguration.setAudioMode(RTCEngine.RTCAudioMode.Mode_Music);
        }
        String bitrate = LivePluginConfigUtil.getStringValue(pluginConfigJson, "studentAudioBitrate");
        if (!TextUtils.isEmpty(bitrate)) {
            // A present but non-numeric value such as "abc" falls back to 16000, the same as the
            // start; a missing key skips the setter entirely.
            int result = XesConvertUtils.tryParseInt(bitrate, 16000);
            audioConfiguration.setAudioBitrate(result);
        }
        super.setAudioConfiguration(audioConfiguration);
    }

    private void setScreenShotConfig(String pluginConfigJson, PlanInfoProxy planInfoProxy, CourseInfoProxy courseInfoProxy) {
        String enableServerScreenshot = LivePluginConfigUtil.getStringValue(pluginConfigJson, "enableImageAICheck");
        String enableClientScreenshot = LivePluginConfigUtil.getStringValue(pluginConfigJson, "enableClientScreenshot");
        String screenshotInterval = LivePluginConfigUtil.getStringValue(pluginConfigJson, "screenshotInterval");
        String screenshotRate = LivePluginConfigUtil.getStringValue(pluginConfigJson, "screenshotRate");
        // The defaults of 10 and 1 apply only when the key is absent or empty; a present but
        // unparsable value yields 0 instead, so screenshotInterval "x" gives an interval of 0.
        int screenshotIntervalValue = 10;
        int screenshotRateValue = 1;
        if (!TextUtils.isEmpty(screenshotInterval)) {
            screenshotIntervalValue = XesConvertUtils.tryParseInt(screenshotInterval, 0);
        }
        if (!TextUtils.isEmpty(screenshotRate)) {
            screenshotRateValue = XesConvertUtils.tryParseInt(screenshotRate, 0);
        }
        // Either flag alone enables inspection with the interval; the rate is carried separately
        // in the per-mode entries built further down.
        if ("1".equals(enableClientScreenshot) || "1".equals(enableServerScreenshot)) {
            // 开启截图
            ContentInspectConfiguration contentInspectConfiguration = new ContentInspectConfiguration(true, screenshotIntervalValue);
            setContentInspectConfiguration(contentInspectConfiguration);
        }

        // The extras JSON is built even when neither flag is on, but it is only used in the
        // branches below. If a getter throws, the exception is printed here and the extras keep
        // whatever keys were already put.
        JSONObject extra = new JSONObject();
        try {
            // 截屏信息 extras
            extra.put("bizId", planInfoProxy.getBizId());
            // planId is sent as a number; an id that does not parse becomes 0.
            extra.put("planId", XesConvertUtils.tryParseInt(planInfoProxy.getId(), 0));
            extra.put("classId", courseInfoProxy.getClassId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 1 goes with the client flag and mode 2 with the server flag; with both flags on,
        // the two entries share the same rate and extras.
        if ("1".equals(enableClientScreenshot) && "1".equals(enableServerScreenshot)) { // 客户端和服务器都开启
            RTCEngine.InspectMode[] inspectMode = new RTCEngine.InspectMode[2];
            RTCEngine.InspectMode inspectModeMedia = new RTCEngine.InspectMode();
            inspectModeMedia.mode = 1;
            //截图频率
            inspectModeMedia.rate = screenshotRateValue;
            inspectMode[0] = inspectModeMedia;
            RTCEngine.InspectMode inspectModeAI = new RTCEngine.InspectMode();
            inspectModeAI.mode = 2;
            //截图频率
            inspectModeAI.rate = screenshotRateValue;
            inspectMode[1] = inspectModeAI;
            ContentInspectExtraConfiguration contentInspectExtraConfiguration = new ContentInspectExtraConfiguration(extra.toString(), inspectMode);
            setContentInspectExtraConfiguration(contentInspectExtraConfiguration);
        } else if ("1".equals(enableClientScreenshot)) {    //客户端截图
            RTCEngine.InspectMode[] inspectMode = new RTCEngine.InspectMode[1];
            RTCEngine.InspectMode inspectModeMedia = new RTCEngine.InspectMode();
            inspectModeMedia.mode = 1;
            //截图频率
            inspectModeMedia.rate = screenshotRateValue;
            inspectMode[0] = inspectModeMedia;

            ContentInspectExtraConfiguration contentInspectExtraConfiguration = new ContentInspectExtraConfiguration(extra.toString(), inspectMode);
            setContentInspectExtraConfiguration(contentInspectExtraConfiguration);

        } else if ("1".equals(enableServerScreenshot)) {    //服务器截图
            RTCEngine.InspectMode[] inspectMode = new RTCEngine.InspectMode[1];
            RTCEngine.InspectMode inspectModeAI = new RTCEngine.InspectMode();
            inspectModeAI.mode = 2;
            //截图频率
            inspectModeAI.rate = screenshotRateValue;
            inspectMode[0] = inspectModeAI;

            ContentInspectExtraConfiguration contentInspectExtraConfiguration = new ContentInspectExtraConfiguration(extra.toString(), inspectMode);
            setContentInspectExtraConfiguration(contentInspectExtraConfiguration);
        }
    }
}
