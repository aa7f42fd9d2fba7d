package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

/**
 * The live room's TCP channel as the businesses see it (found through ProxUtil): they register the
 * {@link TcpMessageAction}s that take its messages, send messages of a type and operation, and are told
 * when it connects and disconnects.
 */
public interface TcpMessageReg {

    void send(short type, int operation, String bodyStr);

    void registTcpMessageAction(TcpMessageAction tcpMessageAction);

    void unregistTcpMessageAction(TcpMessageAction tcpMessageAction);

    void onConnect(OnTcpConnect onTcpConnect);

    void onTcpDisconnect(OnTcpDisconnect onTcpDisconnect);

    interface OnTcpConnect {
        void onTcpConnect();
    }

    interface OnTcpDisconnect {
        void onTcpDisconnect();
    }
}
