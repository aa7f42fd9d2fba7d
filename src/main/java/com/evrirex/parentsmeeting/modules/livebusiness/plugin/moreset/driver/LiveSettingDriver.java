/*
 * Settings driver that keeps all of the base event routing and adds one operation, which sets
 * whether the stream-flow choice is visible in the setting logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class LiveSettingDriver extends LiveBaseSettingDriver implements Observer<PluginEventData> {

    public LiveSettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Base routing runs first; the extra operation matches none of its branches, so only the
        // block below handles it.
        super.onChanged(pluginEventData);
        if ("media_control_select_flow_visible".equals(pluginEventData.getOperation())) {
            // A missing value defaults to true, which shows the option.
            boolean isVisible = pluginEventData.optBoolean("media_control_select_flow_visible", true);
            if (mSettingBll != null) {
                mSettingBll.setSelectFlowVisible(isVisible);
            }
        }

    }

    /**
     * Same teardown as the base, repeated here without calling super.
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

    @Override
    public void onMessage(String ircTypeKey, String jsonCmd) {
        switch (ircTypeKey) {
            case "mode":
                if (mSettingBll != null) {
                    mSettingBll.showModeChange();
                }
                break;
            default:
                break;
        }
    }

}
