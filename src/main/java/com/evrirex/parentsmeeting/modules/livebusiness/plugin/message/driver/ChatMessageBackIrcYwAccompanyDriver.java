/*
 * Playback driver that keeps the IRC behaviour of ChatMessageBackIrcYwDriver but reports pattern
 * 25 instead of the inherited 13.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 直播陪练回放IRC
 */
public class ChatMessageBackIrcYwAccompanyDriver extends ChatMessageBackIrcYwDriver {

    public ChatMessageBackIrcYwAccompanyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
    }

    @Override
    protected int getPattern() {
        // This changes only the pattern, and it changes it for every base-class use of getPattern.
        return 25;
    }
}
