/*
 * Message with one update flag, read through isUpdate; the no-argument constructor leaves it
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateStudyTimerEvent {
    public boolean update;

    public UpdateStudyTimerEvent() {
    }

    public UpdateStudyTimerEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
