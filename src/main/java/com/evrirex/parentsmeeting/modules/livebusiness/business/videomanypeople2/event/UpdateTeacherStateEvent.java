package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateTeacherStateEvent {
    public boolean flag;
    public boolean flag2;
    public boolean teacherOnline;

    public UpdateTeacherStateEvent() {
    }

    public UpdateTeacherStateEvent(boolean flag, boolean flag2) {
        this.flag = flag;
        this.flag2 = flag2;
    }

    public boolean isTeacherOnline() {
        return teacherOnline;
    }
}
