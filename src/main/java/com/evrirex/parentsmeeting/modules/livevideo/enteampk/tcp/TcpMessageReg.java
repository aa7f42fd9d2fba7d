package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

/** The room's TCP connection as the businesses see it: they register for messages and send. */
public interface TcpMessageReg {

    void send(short type, int operation, String msg);

    void registTcpMessageAction(TcpMessageAction action);

    void unregistTcpMessageAction(TcpMessageAction action);

    void onConnect(OnTcpConnect onTcpConnect);

    void onTcpDisconnect(OnTcpDisconnect onTcpDisconnect);

    interface OnTcpConnect {

        void onTcpConnect();
    }

    interface OnTcpDisconnect {

        void onTcpDisconnect();
    }
}
