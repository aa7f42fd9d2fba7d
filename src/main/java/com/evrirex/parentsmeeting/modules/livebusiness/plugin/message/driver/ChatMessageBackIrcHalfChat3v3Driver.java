/*
 * Uses the IRC half-chat driver unchanged except for the pattern value it reports to the base
 * class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 有视频的3v3小组直播
 */
public class ChatMessageBackIrcHalfChat3v3Driver extends ChatMessageBackIrcHalfChatDriver {

    public ChatMessageBackIrcHalfChat3v3Driver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
    }

    @Override
    protected int getPattern() {
        // The only override; sending and notices come from the parent.
        return 11;
    }
}
