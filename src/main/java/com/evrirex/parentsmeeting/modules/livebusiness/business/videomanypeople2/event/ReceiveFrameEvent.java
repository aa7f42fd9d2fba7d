/*
 * Message carrying one user's uid, which defaults to 0 with the no-argument constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class ReceiveFrameEvent {
    public long uid;

    public ReceiveFrameEvent() {
    }

    public ReceiveFrameEvent(long uid) {
        this.uid = uid;
    }
}
