package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

/**
 * What the audited student's client reports to the parent's room over IRC: its publishing status
 * (type 171), its heartbeat (type 174), and its joining or leaving the room.
 */
public interface OnStudentEventListener {

    void onStatusChange(String status);

    void onStudentHeart();

    void onStudentJoin();

    void onStudentQuit();
}
