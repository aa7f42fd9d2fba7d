/*
 * Message carrying an int that says where the close came from; the no-argument constructor leaves
 * it at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class ClosePagerEvent {
    public int from;

    public ClosePagerEvent() {
    }

    public ClosePagerEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
