/*
 * Pairs a gesture type code with a status flag, both fixed by the constructor and never changed
 * afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class DynamicShowToTeacherEvent {
    private int gestureType;
    private boolean status;

    public DynamicShowToTeacherEvent(int type, boolean status) {
        this.gestureType = type;
        this.status = status;
    }

    /**
     * Returns gestureType; the getter name drops the gesture prefix.
     */
    public int getType() {
        return gestureType;
    }

    public boolean isStatus() {
        return status;
    }
}
