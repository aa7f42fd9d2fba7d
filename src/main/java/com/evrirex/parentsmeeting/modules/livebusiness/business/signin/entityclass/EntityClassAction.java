/*
 * The contract for the entity class page's business. It covers loading the page; showing or hiding
 * its content, head and camera head; the seat and head animations; the before-class, after-class
 * and shown state queries; and the settings for sign and time offset. It also receives the room's
 * lifecycle, mode, notice, topic, private message and courseware events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface EntityClassAction {
    AchievementEntity getAchieveState();

    boolean getAfterClassClose();

    boolean getBeforeClassClose();

    boolean getEntityState();

    void hideContentView();

    void hideIvHead();

    void loadEntityClassPager();

    void onDestroy();

    void onModeChange(String mode);

    void onNotice(String str, String str2, JSONObject jsonObject, int value);

    void onPause();

    void onPlayOpenSuccess();

    void onPrivateMessage(boolean privateMessage, String sender, String login, String hostname, String target, String message);

    void onResume();

    void onTopic(LiveTopic liveTopic, JSONObject oldStar, boolean start);

    void receiveFromCourseware(JSONObject dataJson);

    void setSign(boolean sign);

    void setSysTimeOffset(long sysTimeOffset);

    void setTotalEnergy(int totalEnergy);

    void showCameraHead();

    void showClassOverContentView();

    void showContentView();

    void showIvHead();

    /**
     * Receives the PK gold that goes with the student's seating.
     */
    void sitDown(int pkGold);

    void startHeadAnim();

    void startSeatedAnim();

    void updateStudentData(String toString);
}
