/*
 * Message with the teacher's online state and a second flag. Only teacherOnline has a getter, so
 * flag2 is read from its public field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateTeacherStateEvent {
    public boolean flag2;
    public boolean teacherOnline;

    public UpdateTeacherStateEvent() {
    }

    public UpdateTeacherStateEvent(boolean teacherOnline, boolean flag2) {
        this.teacherOnline = teacherOnline;
        this.flag2 = flag2;
    }

    public boolean isTeacherOnline() {
        return teacherOnline;
    }
}
