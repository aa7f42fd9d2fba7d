package com.evrirex.parentsmeeting.modules.livevideo.achievement.business;

public interface RTCVideoAction {

    int getRtcPagerState();

    void setUseNewRecognizer(boolean p0);

    void updateAssessmentMode(boolean p0, boolean p1);

    void onMediaControllerShow();

    void onMediaControllerHide();

    void updateSpread(boolean p0);

    void updateRobotGold(int p0);

    void stopVideoByInteractionId(String p0);

    void startVideoByInteractionId(String p0, int p1);

    void setReceiveVoice(boolean p0);

    void onVolumeUpdate(int p0);

    void showShortToast(String p0);

    void show(boolean p0);

    void initTeamInfo(String p0, String p1, String p2, String p3, String p4, String p5, boolean p6);

    void close();

    void updateGold(int gold, float x, float y, int type);

    void startTeamGoldAnimition(int gold, float x, float y);

    void seekVideoTime(int second);

    void setSession(int gold);

    void testGame(int gameType, boolean isEnd);

    void checkPermission();
}
