/*
 * Reports camera and microphone occupancy on the "device_occupy_event" channel, but only when a
 * remote app setting allows it for this student and device model. The setting is read through
 * PzcenterBll on every call, and a missing setting means the report is always sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.deviceoccupy;

import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.DeviceTestConfig;

/**
 * 多模块使用设备情况
 */
public class DeviceOccupyBridge {

    /**
     * 使用资源的变更
     *
     * @param cameraOccupy 视频资源是否被占用
     * @param mikeOccupy   语音资源是否被占用
     */
    public static void occupyChange(Class mClass, boolean cameraOccupy, boolean mikeOccupy) {
        String mModel = DeviceInfo.getDeviceModel();
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        DeviceTestConfig deviceOccupyConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey(
                "deviceOccupyConfig", DeviceTestConfig.class);
        // 没有配置时直接发送；有配置时需开启且学生和机型都不在黑名单中
        boolean forceTestDevice = true;
        if (deviceOccupyConfig != null) {
            // A closed switch suppresses the event, and so does a student id found in the
            // blacklist. An empty blacklist or empty id skips that check. The match is a substring
            // test, so id "12" is found in the list "3,123".
            if (!deviceOccupyConfig.isOpen()
                    || (!TextUtils.isEmpty(deviceOccupyConfig.getBlackList())
                    && !TextUtils.isEmpty(stuId)
                    && deviceOccupyConfig.getBlackList().contains(stuId))) {
                forceTestDevice = false;
            }
            // This model check runs even when the flag is already false, and it can only turn
            // sending off, never back on. It also matches substrings, so a listed model name that
            // contains the device model blocks it.
            if ((!TextUtils.isEmpty(deviceOccupyConfig.getDeviceModelBlackList())
                    && !TextUtils.isEmpty(mModel)
                    && deviceOccupyConfig.getDeviceModelBlackList().contains(mModel))) {
                forceTestDevice = false;
            }
        }
        // When sending is suppressed, the call simply returns, with no event and no error.
        if (forceTestDevice) {
            PluginEventData data = PluginEventData.obtainData(
                    mClass, "occupy_change");
            data.putBoolean("cameraOccupy",
                    cameraOccupy);
            data.putBoolean("mikeOccupy",
                    mikeOccupy);
            PluginEventBus.onEvent("device_occupy_event", data);
        }

    }
}
