/*
 * Connects the playback mark logic to the player. It registers as a player time callback and for
 * the "media_control_bar" and "media_player" event keys, creates MarkUnknowBack1v6Bll and applies
 * the stored playback video mode. onPlaying keeps the bll's position current, onChanged forwards
 * clicks and player mode changes, and onDestroy removes all three registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknowBack1v6Bll;

public class MarkUnknowBack1v6Driver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {

    private MarkUnknowBack1v6Bll mMarkUnknowBack1v6Bll;

    public MarkUnknowBack1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle parameter) {
        super(liveRoomProvider, parameter);
        // Each of these registrations is undone in onDestroy.
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);

        initData();
    }

    /**
     * Ignores all topic messages; the mode comes from the stored playback video mode and from
     * player events instead.
     */
    @Override
    public void onMessage(String key, String value) {

    }

    private void initData() {
        mMarkUnknowBack1v6Bll = new MarkUnknowBack1v6Bll(mLiveRoomProvider);
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        if (mMarkUnknowBack1v6Bll != null) {
            mMarkUnknowBack1v6Bll.onModeChange(mode);
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    /**
     * SEI values are ignored; the logged position comes only from onPlaying.
     */
    @Override
    public void onSeiCurrent(long sei) {

    }

    @Override
    public void onChanged(PluginEventData eventData) {
        if ("mark_unknow_button_click".equals(eventData.getOperation())) {
            if (mMarkUnknowBack1v6Bll != null) {
                mMarkUnknowBack1v6Bll.onMarkClickEvent();
            }
        } else if ("player_change_mode".equals(eventData.getOperation())) {
            // The new mode is read from the event's "player_mode" field and goes through the same
            // duplicate check as the initial mode.
            String playerMode = eventData.getString("player_mode");
            if (mMarkUnknowBack1v6Bll != null) {
                mMarkUnknowBack1v6Bll.onModeChange(playerMode);
            }
        }
    }

    @Override
    public void onPlaying(long playTime, long allTime) {
        if (mMarkUnknowBack1v6Bll != null) {
            mMarkUnknowBack1v6Bll.setPlayerCurrentPosition(playTime);
        }
    }
}
