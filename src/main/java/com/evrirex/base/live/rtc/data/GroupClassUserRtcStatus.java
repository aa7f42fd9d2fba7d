package com.evrirex.base.live.rtc.data;

import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

/**
 * RTC state of one student of a group class: the common RTC state plus the student's group
 * honour entry, link-mic state, whether the current interaction opens the student's audio or
 * video, and whether the last local state should be restored.
 */
public class GroupClassUserRtcStatus extends UserRTCStatus {
    private GroupHonorStudent groupHonorStudent;
    /** 0 not on mic, 1 on mic, 2 on mic in a separate window. */
    private int linkMic;
    private boolean openAudio;
    private boolean openVideo;
    private boolean recoveryLasState;

    public GroupClassUserRtcStatus() {
    }

    /** The student's entry in the group data; an empty entry with the user id until set. */
    public GroupHonorStudent getGroupHonorStudent() {
        if (groupHonorStudent == null) {
            groupHonorStudent = new GroupHonorStudent();
            groupHonorStudent.setStuId(getStuId());
        }
        return groupHonorStudent;
    }

    public void setGroupHonorStudent(GroupHonorStudent groupHonorStudent) {
        this.groupHonorStudent = groupHonorStudent;
    }

    public int getLinkMic() {
        return linkMic;
    }

    public void setLinkMic(int linkMic) {
        this.linkMic = linkMic;
    }

    /** True while the student is on mic in any form. */
    public boolean isLinkMic() {
        return linkMic > 0;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isOpenVideo() {
        return openVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        this.openVideo = openVideo;
    }

    public boolean isRecoveryLasState() {
        return recoveryLasState;
    }

    public void setRecoveryLasState(boolean recoveryLasState) {
        this.recoveryLasState = recoveryLasState;
    }

    /** True when the teacher has turned this student's microphone off (stored as 0). */
    public boolean isTeacherMuteAudio() {
        return getTeacherMuteAudio() == 0;
    }

    /** True when the teacher has turned this student's camera off (stored as 0). */
    public boolean isTeacherMuteVideo() {
        return getTeacherMuteVideo() == 0;
    }

    @Override
    public void reset() {
        super.reset();
        linkMic = 0;
        openAudio = false;
        openVideo = false;
        recoveryLasState = false;
    }
}
