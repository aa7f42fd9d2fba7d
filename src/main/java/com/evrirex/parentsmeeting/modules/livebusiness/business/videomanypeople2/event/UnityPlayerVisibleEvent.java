/*
 * Message with one visibility flag; the no-argument constructor leaves it false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UnityPlayerVisibleEvent {
    public boolean visible;

    public UnityPlayerVisibleEvent() {
    }

    public UnityPlayerVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
