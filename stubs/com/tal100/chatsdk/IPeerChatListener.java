// Stand-in for IPeerChatListener: the maker's chat SDK (not served). Carries messages between clients of this process.
package com.tal100.chatsdk;

/** Peer message events. */
public abstract class IPeerChatListener {
    public void onRecvPeerMessage(PMDefs.PeerChatMessage peerChatMessage) {
    }

    public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp sendPeerMessageResp) {
    }
}
