/*
 * Group-class actions: gold updates by type, target views, achievement state, volume updates,
 * showing an action.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface GroupClassActionInterface {

    void updateAchievementGold(int type, int gold);

    java.util.List<android.view.View> getTargetViews();

    com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity getAchieveState();

    void onVolumeUpdate(int volume);

    void showAction(int type);
}
