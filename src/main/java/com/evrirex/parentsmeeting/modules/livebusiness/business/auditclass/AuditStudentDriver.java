package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

/**
 * The audit driver of a room (a parent watching the class), as the room's context provides it
 * (ProxUtil): it tells the watcher of the student's state and relays the student's media.
 */
public interface AuditStudentDriver {
    /** Sends a state message to the watching parent. */
    void sendMsg(String msg);

    /** Whether a parent is watching now. */
    boolean isAuditStatusStatus();

    void startChannelMediaRelay(String sourceToken);

    void stopChannelMediaRelay();
}
