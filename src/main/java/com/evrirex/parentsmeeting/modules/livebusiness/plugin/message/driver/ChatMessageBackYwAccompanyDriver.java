/*
 * Personal playback driver that changes only the reported pattern, returning 25 instead of the 13
 * from ChatMessageBackYwDriver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 直播陪练回放
 */
public class ChatMessageBackYwAccompanyDriver extends ChatMessageBackYwDriver {

    public ChatMessageBackYwAccompanyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
    }

    @Override
    protected int getPattern() {
        // All other behaviour, including the close-chat overlay, comes from
        // ChatMessageBackYwDriver.
        return 25;
    }
}
