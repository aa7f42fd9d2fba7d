/*
 * Message carrying one flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UnityReadyEvent {
    /**
     * The boolean passed in is stored boxed in this Object field, which stays null after the
     * no-argument constructor.
     */
    public Object mTakeControl;

    public UnityReadyEvent() {
    }

    public UnityReadyEvent(boolean takeControl) {
        this.mTakeControl = takeControl;
    }
}
