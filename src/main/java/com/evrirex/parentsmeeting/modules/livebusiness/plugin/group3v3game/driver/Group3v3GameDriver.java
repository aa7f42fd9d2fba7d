/*
 * Live variant of the group game driver that changes only the pattern, returning 11; the parent
 * constructor hands it once to its game logic object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 直播 群聊3v3 直播游戏
 */
public class Group3v3GameDriver extends GroupGameDriver {

    public Group3v3GameDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public int getPattern() {
        return 11;
    }
}
