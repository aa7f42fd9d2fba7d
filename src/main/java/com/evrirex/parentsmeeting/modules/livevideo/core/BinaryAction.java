package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;

/** A business that hears the room chat's binary (whiteboard) messages and their history. */
public interface BinaryAction {
    void onRoomBinaryMessage(IRCCallback.BinaryMessage binary);

    void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage history);
}
