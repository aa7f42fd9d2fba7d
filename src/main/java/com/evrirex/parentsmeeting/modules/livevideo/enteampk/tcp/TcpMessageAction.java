package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

public interface TcpMessageAction {
}
