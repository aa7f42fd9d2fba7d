/*
 * Settings driver for playback rooms that drives LiveBusinessBackSetBll instead of the live
 * setting logic. It subscribes to the same three channels as the live drivers but acts only on the
 * settings-click and help-click operations. Player notices, rate changes and room messages arrive
 * but cause no action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.LiveBusinessBackSetBll;

public class LiveBusinessBackSettingDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    protected ILiveRoomProvider mILiveRoomProvider;
    protected LiveBusinessBackSetBll mSettingBll;


    public LiveBusinessBackSettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
        mILiveRoomProvider = liveRoomProvider;
        this.initBll();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "video_rate", this);
    }

    /**
     * The null check keeps a single instance of the logic; no stall tip is created for this room
     * type.
     */
    private void initBll() {
        if (mSettingBll == null) {
            mSettingBll = new LiveBusinessBackSetBll(this, mILiveRoomProvider);
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {

        // Operations outside these two branches pass through without effect.
        if ("media_control_setting_click".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.showSettingView(pluginEventData.getBoolean("media_control_setting_click"));
            }
        } else if ("media_control_help_click".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.showHelpDialog(pluginEventData.getBoolean("media_control_help_click"),
                        pluginEventData.getBoolean("media_control_help_click_is_refresh"));
            }
        }
    }

    @Override
    public void onDestroy() {

        if (mSettingBll != null) {
            mSettingBll.onDestroy();
        }
        // All three channels are unregistered, matching the constructor, even though only
        // control-bar operations are acted on.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("video_rate", this);
    }

    /**
     * Room messages, including mode, cause no action here.
     */
    @Override
    public void onMessage(String ircTypeKey, String jsonCmd) {

    }

}
