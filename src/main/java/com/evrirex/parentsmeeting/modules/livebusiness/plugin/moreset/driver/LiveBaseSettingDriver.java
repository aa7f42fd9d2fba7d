/*
 * Plugin driver that connects the live-room settings logic to the event bus and to room messages.
 * The constructor builds the setting logic and the network stall tip and shows the current mode.
 * Only after that does it subscribe to the control bar, player notice and video rate channels, so
 * no event arrives before the logic exists. onChanged routes each event by operation name to the
 * setting logic or to the tip, and onMessage refreshes the mode when a mode message arrives.
 * onDestroy releases the logic and unsubscribes from the same three channels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.LiveBusinessSettingBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;

public class LiveBaseSettingDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Room provider used to build the setting logic and to get a context when showing the stall
     * tip.
     */
    protected ILiveRoomProvider mILiveRoomProvider;
    protected LiveBusinessSettingBll mSettingBll;
    /**
     * Stall tip shared with the setting logic; created together with it in initBll.
     */
    protected LiveNetCheckTip mLiveNetCheckTip;

    public LiveBaseSettingDriver(ILiveRoomProvider liveRoomProvider, Bundle initCfg) {
        super(liveRoomProvider, initCfg);
        mILiveRoomProvider = liveRoomProvider;
        this.initBll();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "video_rate", this);
    }

    /**
     * The null check builds the logic once, so a second call does nothing. The tip is handed over
     * before showModeChange is first called.
     */
    private void initBll() {
        if (mSettingBll == null) {
            mSettingBll = new LiveBusinessSettingBll(this, mILiveRoomProvider);
            mLiveNetCheckTip = new LiveNetCheckTip();
            mSettingBll.setmLiveNetCheckTip(mLiveNetCheckTip);
            mSettingBll.showModeChange();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {

        // Each branch checks mSettingBll, which initBll sets before registration, and passes on
        // the boolean stored under the operation's own key.
        if ("media_control_setting_click".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.showSettingView(pluginEventData.getBoolean("media_control_setting_click"));
            }
        } else if ("media_control_help_click".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.showHelpDialog(pluginEventData.getBoolean("media_control_help_click"),
                        pluginEventData.getBoolean("media_control_help_click_is_refresh"));
            }
        } else if ("media_control_view_show_listener".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.onShow(pluginEventData.getBoolean("media_control_view_show_listener"));
            }
        } else if ("player_open_success".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.onSwiftSuccess();
            }
        } else if ("player_error_code".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.onSwiftFail();
            }
        } else if ("player_notice_close_start".equals(pluginEventData.getOperation())) {
            if (mSettingBll != null) {
                mSettingBll.onSwiftFail();
            }
        } else if ("player_notice_buffer_start".equals(pluginEventData.getOperation())) {
            // The tip takes its context from the provider's weak reference at the moment the event
            // arrives.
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

    @Override
    public void onDestroy() {

        if (mSettingBll != null) {
            mSettingBll.onDestroy();
        }
        // These channel names match the three registered in the constructor.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("video_rate", this);
    }

    @Override
    public void onMessage(String ircTypeKey, String jsonCmd) {
        // Only mode messages are handled; jsonCmd is not read here, and subclasses that need the
        // payload parse it themselves.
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
