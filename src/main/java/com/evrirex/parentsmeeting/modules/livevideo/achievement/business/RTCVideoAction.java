/*
 * Operations a caller can invoke on an RTC video page: read its state, set recognizer, assessment
 * and voice options, react to the media controller showing or hiding, start or stop video by
 * interaction id, seek, update gold, volume and team details, show a toast, run a game test, check
 * permissions, and show or close the page.
 */
package com.evrirex.parentsmeeting.modules.livevideo.achievement.business;

public interface RTCVideoAction {

    int getRtcPagerState();

    void setUseNewRecognizer(boolean useNewRecognizer);

    void updateAssessmentMode(boolean isOpen, boolean singleInstance);

    void onMediaControllerShow();

    void onMediaControllerHide();

    void updateSpread(boolean isSpread);

    void updateRobotGold(int gold);

    void stopVideoByInteractionId(String interactionId);

    void startVideoByInteractionId(String interactionId, int beginTime);

    void setReceiveVoice(boolean isReceiveVoice);

    void onVolumeUpdate(int volume);

    void showShortToast(String content);

    void show(boolean falseVideo);

    void initTeamInfo(String token, String userId, String userLogo, String teamId, String teamName, String teamLogo, boolean haveTeamUser);

    void close();

    void updateGold(int gold, float x, float y, int type);

    void startTeamGoldAnimition(int gold, float x, float y);

    void seekVideoTime(int second);

    void setSession(int gold);

    void testGame(int gameType, boolean isEnd);

    void checkPermission();
}
