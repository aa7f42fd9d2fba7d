/*
 * Record-playback message driver that keeps all of ChatMessageRecordDriver's behaviour and differs
 * only by returning pattern 23 from getPattern().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class ChatMessageRecord3divDriver extends ChatMessageRecordDriver {

    public ChatMessageRecord3divDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected int getPattern() {
        return 23;
    }
}
