/*
 * Record chat driver for the Yw variant; it differs from the base only in returning chat pattern
 * 24.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 语文录播互动
 */
public class ChatMessageRecordYwDriver extends ChatMessageRecordDriver {

    public ChatMessageRecordYwDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    /**
     * This value is passed to the ChatMessageRecordBll constructor.
     */
    @Override
    protected int getPattern() {
        return 24;
    }
}
