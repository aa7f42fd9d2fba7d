/*
 * Callbacks for entering a live room in three stages: playback, module setup and the chat (IRC)
 * connection. Each stage reports a start, then success or failure with an error code and message.
 * Playback success also carries a play time, and playback adds a teacher-quit event.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveEnterAction {

    void onPlayStart(String livePlayType);

    void onPlaySuccess(String livePlayType, long playTime);

    void onPlayTeacherQuit(String livePlayType);

    void onPlayFail(String livePlayType, int errorCode, String errorMsg);

    void onInitModuleStart();

    void onInitModuleSuccess();

    void onInitModuleFail(int errorCode, String errorMsg);

    void onIRCConnectStart();

    void onIRCConnectSuccess();

    void onIRCConnectFail(int errorCode, String errorMsg);
}
