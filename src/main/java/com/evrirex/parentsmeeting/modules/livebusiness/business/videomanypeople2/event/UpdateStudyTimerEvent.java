package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateStudyTimerEvent {
    public boolean flag;
    public boolean update;

    public UpdateStudyTimerEvent() {
    }

    public UpdateStudyTimerEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isUpdate() {
        return update;
    }
}
