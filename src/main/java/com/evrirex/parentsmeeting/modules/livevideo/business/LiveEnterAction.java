package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface LiveEnterAction {

    void onPlayStart(String p0);

    void onPlaySuccess(String p0, long p1);

    void onPlayTeacherQuit(String p0);

    void onPlayFail(String p0, int p1, String p2);

    void onInitModuleStart();

    void onInitModuleSuccess();

    void onInitModuleFail(int p0, String p1);

    void onIRCConnectStart();

    void onIRCConnectSuccess();

    void onIRCConnectFail(int p0, String p1);
}
