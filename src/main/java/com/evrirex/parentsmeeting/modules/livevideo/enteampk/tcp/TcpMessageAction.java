package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

/** A receiver of the room's TCP messages whose type is in its filter. */
public interface TcpMessageAction {

    short[] getMessageFilter();

    void onMessage(short type, int operation, String msg);
}
