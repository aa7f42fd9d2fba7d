package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

/**
 * The student side of a parent's audit in the old live room, as {@link AuditHelper} finds it
 * through ProxUtil for the room's activity: it tells the auditing parent the student's camera
 * status, says whether a parent is auditing, and relays the student's media to the parent's channel.
 */
public interface AuditStudentDriver {

    /** Sends the student's camera status ("cameraclosed", "rtcready", ...) to the auditing parent. */
    void sendMsg(String msg);

    /** Whether a parent is auditing the student now. */
    boolean isAuditStatusStatus();

    void startChannelMediaRelay(String sourceToken);

    void stopChannelMediaRelay();
}
