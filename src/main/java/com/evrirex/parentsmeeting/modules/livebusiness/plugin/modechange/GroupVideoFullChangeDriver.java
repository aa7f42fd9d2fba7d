/*
 * Switches between the full half-body and portrait 1v6 layouts for group video. An anonymous
 * observer on "full_mode_change" reacts only to "video_full" events. It ignores them in
 * "in-training" or pad mode, stores the full flag in room data, and applies "1v6half_body" or
 * "1v6". onDestroy, onMessage and changeUi have empty bodies, so all behavior lives in the
 * observer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class GroupVideoFullChangeDriver extends BaseLivePluginDriver {
    public GroupVideoFullChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigBundle) {
        super(liveRoomProvider, pluginConfigBundle);
        PluginEventBus.register(this,"full_mode_change", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                if ("video_full".equals(pluginEventData.getOperation())) {
                    // Mode and pad mode are read at event time, so a mode change after
                    // construction takes effect on the next event.
                    String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                    if ("in-training".equals(mode) || mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()){
                        return;
                    }
                    boolean full = pluginEventData.getBoolean("video_full");
                    mLiveRoomProvider.getDataStorage().getRoomData().setFullScreen(full);
                    if (full) {//变成大屏状态时
                        mLiveRoomProvider.changeUiConstrain("1v6half_body");
                    } else {//变成竖屏状态时
                        mLiveRoomProvider.changeUiConstrain("1v6");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    private void changeUi(){
    }
}
