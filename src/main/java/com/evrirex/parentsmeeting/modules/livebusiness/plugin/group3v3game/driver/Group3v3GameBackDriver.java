/*
 * Playback variant of the group game driver that changes only the pattern, returning 11; the
 * parent reads it once while building its game logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 直播 群聊3v3 回放游戏
 */
public class Group3v3GameBackDriver extends GroupGameBackDriver {
    public Group3v3GameBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public int getPattern() {
        return 11;
    }
}
