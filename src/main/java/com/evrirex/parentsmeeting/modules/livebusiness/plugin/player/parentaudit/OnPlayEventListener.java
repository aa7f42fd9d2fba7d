/*
 * Callbacks for play success or failure, status changes, and the student joining or quitting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

/**
 * OnPlayEventListener
 */
public interface OnPlayEventListener {

    void onPlaySuccess();

    void onPlayFail();

    void onStatusChange(String status);

    void onStudentJoin();

    void onStudentQuit();
}
