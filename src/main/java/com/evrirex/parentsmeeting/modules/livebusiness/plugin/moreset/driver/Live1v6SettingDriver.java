/*
 * Settings driver for the 1v6 room. It reuses the base driver's setup and event registration but
 * replaces its event dispatch. Each plugin event is matched on its operation name and forwarded to
 * the setting logic or to the network stall tip. Unlike the base driver, this one does not forward
 * the control-bar visibility event to onShow. Mode messages still reach showModeChange through the
 * inherited onMessage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 1v6
 */
public class Live1v6SettingDriver extends LiveBaseSettingDriver implements Observer<PluginEventData> {

    public Live1v6SettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {

        // Each branch matches the same keys as the base driver and passes on the boolean stored
        // under the operation's own key.
        if ("media_control_setting_click".equals(pluginEventData.getOperation())) {

            if (mSettingBll != null) {
                mSettingBll.showSettingView(pluginEventData.getBoolean("media_control_setting_click"));
            }
        } else if ("media_control_help_click".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.showHelpDialog(pluginEventData.getBoolean("media_control_help_click"),
                        pluginEventData.getBoolean("media_control_help_click_is_refresh"));
            }
        } else if ("player_open_success".equals(pluginEventData.getOperation())) {

            if (mSettingBll != null) {
                mSettingBll.onSwiftSuccess();
            }
        } else if ("player_error_code".equals(pluginEventData.getOperation())) {

            // Both a player error code and a close-start notice count as a failed switch.
            if (mSettingBll != null) {
                mSettingBll.onSwiftFail();
            }
        } else if ("player_notice_close_start".equals(pluginEventData.getOperation())) {

            if (mSettingBll != null) {
                mSettingBll.onSwiftFail();
            }
        } else if ("player_notice_buffer_start".equals(pluginEventData.getOperation())) {

            // A buffering start shows the stall tip, and a play notice resets the tip's stall
            // count, so the count starts over after each resume.
            if (mSettingBll != null) {
                mLiveNetCheckTip.showTips(mILiveRoomProvider.getWeakRefContext().get());
            }
        } else if ("player_notice_play".equals(pluginEventData.getOperation())) {

            if (mSettingBll != null) {
                mLiveNetCheckTip.resetStuckCount();
            }
        } else if ("video_rate_change".equals(pluginEventData.getOperation())) {

            if (mSettingBll != null) {
                mSettingBll.changeMode(pluginEventData.getInt("video_rate_mode"),
                        pluginEventData.getString("video_rate_tag"));
            }
        }
    }

    /**
     * Mirrors the base teardown: releases the setting logic, then leaves the three channels the
     * base constructor joined.
     */
    @Override
    public void onDestroy() {

        if (mSettingBll != null) {
            mSettingBll.onDestroy();
        }

        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("video_rate", this);
    }

}
