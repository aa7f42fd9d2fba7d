/*
 * Playback variant of the group game driver that changes only the pattern, returning 14; the
 * parent constructor reads it once and passes it to its game logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 直播 群聊1v6 回放游戏
 */
public class Group1v6GameBackDriver extends GroupGameBackDriver {
    public Group1v6GameBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public int getPattern() {
        return 14;
    }
}
